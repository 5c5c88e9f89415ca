/*
 * Shows a server-loaded list of control models for one product, plays the one the user taps on the
 * primary BLE device, and collects a model on long press. Arguments from newInstance supply the
 * product number and an optional function list. parseProductFuncData turns that list into
 * per-channel step, strength and function-code fields, which startItem passes into command
 * generation. The list reloads on view creation, on a sticky DiyEventMessage, on refreshData and
 * after a successful collect, and setPageData stops playback first if an item is active.
 * activeItem holds the current selection, and every asynchronous BLE callback compares against it
 * so that results for an item the user has since left are dropped.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.PlazaAIModeListAdapter
import com.ixvatra.moneu.adapter.StoryDesListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.Board
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.PlazaModel
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.data.StoryBoard
import com.ixvatra.moneu.databinding.FragmentAiModeBinding
import com.ixvatra.moneu.event.DiyEventMessage
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CommandConvertUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration
import com.ixvatra.moneu.view.ViewPager2MarginDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements Refreshable, so a host can trigger the same list reload through refreshData.
 */
class AiPlazaFragment : me.yokeyword.fragmentation.SupportFragment(), Refreshable {

    /**
     * Set in onCreateView. The binding getter below throws if it is read before then.
     */
    private var _binding: FragmentAiModeBinding? = null

    internal var adapter1: PlazaAIModeListAdapter? = null

    /**
     * Per-channel step values for function codes "01" and "02". They stay 0F when no matching
     * function entry exists or its step text is not numeric.
     */
    private var step01 = 0F
    private var step02 = 0F

    private var strengthMax01 = 0
    private var strengthMax02 = 0

    private var strengthMin01 = 0
    private var strengthMin02 = 0

    private var productFuncList: List<ProductFuncData> = emptyList()

    /**
     * An empty code means the channel was absent from the arguments, and startItem then sends
     * nothing on that channel even if commands were generated.
     */
    private var funcCode01 = ""
    private var funcCode02 = ""

    /**
     * Compared by identity (===/!==) in BLE callbacks, so a late callback cannot act on an item
     * that is no longer selected.
     */
    private var activeItem: PlazaModel? = null

    private val binding get() = _binding!!

    data class PlazaListReq(var productNos: List<String>?, var pageInfo: PageInfo)
    data class ChatDetailReq(val objectId: String, val chatType: Int, val version: Int = 0)

    data class ReqBoard(val bizId: String)

    data class ModelCollectReq(val modelNo: String)

    private fun loadStoryBoards(objectId: String) {
        val req = ReqBoard(objectId)
        val context = requireContext()
        Req.post<ReqBoard, StoryBoard>("/moneu/android/chat/boards", reqData = req) {
            if (Req.checkSuccess(context, it)) {
                showStoryBoard(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The guard matters because onCreateView can run again for the same instance, and EventBus
        // rejects registering a subscriber twice. Unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        _binding = FragmentAiModeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Because the subscription is sticky, a message posted before registration is still delivered
     * on register and causes a reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onGetCollectSuccess(diy: DiyEventMessage) {
        loadControlModelList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Leaving the screen by hiding stops the device and clears the selection, so nothing keeps
        // playing unseen.
        if (hidden) {
            sendStopLooperOrPauseCommand()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before any click can reach startItem, so the step and strength fields are filled
        // when commands are generated.
        parseProductFuncData()

        loadControlModelList()

        val models = ArrayList<PlazaModel>()
        adapter1 = PlazaAIModeListAdapter(models, true)

        binding.collectModeListRv.layoutManager =
            LinearLayoutManager(requireContext()).apply { orientation = LinearLayoutManager.VERTICAL }


        // Spacing values are given in dp and converted to pixels for the current screen density.
        binding.collectModeListRv.addItemDecoration(
            VerticalSpaceItemDecoration(
                DensityUtil.dip2px(context, 10f),
                DensityUtil.dip2px(context, 74f))
        )
        binding.collectModeListRv.adapter = adapter1

        adapter1!!.setOnItemClick(object : PlazaAIModeListAdapter.OnItemClick {
            override fun handleItemClick(itemView: View, item: PlazaModel?) {
                // The adapter's isPlay flag chooses the action: true starts the item, and false or
                // a null item stops playback.
                if (item != null && item.isPlay) {
                    startItem(item)
                } else {
                    sendStopLooperOrPauseCommand()
                }
            }

            override fun handleLongItemClick(position: Int, item: PlazaModel?) {
                collect(item!!, position)
            }
        })
    }

    private fun collect(item: PlazaModel, position: Int) {
        // modelNo must be non-null. On success the reload goes through setPageData, which also
        // stops any active playback.
        val reqData = ModelCollectReq(item.modelNo!!)
        val context = requireContext()
        Req.post<ModelCollectReq, BaseResponse<Any>>("/moneu/android/product/controlModel/collect", reqData = reqData) {
            if (Req.checkSuccess(context, it)) {
                loadControlModelList()
            }
        }
    }

    private fun loadControlModelList() {
        // Throws if the "productNo" argument is missing. A single page of up to 1000 rows is
        // requested, so the list is not paged.
        val productNos = arrayListOf(requireArguments().getString("productNo")!!)
        val pageInfo = PageInfo(currentPage = 1, pageSize = 1000)

        val reqData = PlazaListReq(productNos, pageInfo)

        val context = requireContext()
        Req.post<PlazaListReq, PlazaListData>("/moneu/android/product/controlModel/plaza", reqData = reqData) {
            if (Req.checkSuccess(context, it)) {
                setPageData(it.data!!.rows)
            }
        }
    }

    private fun parseProductFuncData() {
        productFuncList =
            arguments?.getParcelableArrayList<ProductFuncData>("productFuncList") ?: emptyList()

        // Only codes "01" and "02" are used and others are ignored. If a code appears twice, the
        // later entry overwrites the earlier one.
        for (i in productFuncList) {
            if (i.funcCode == "01") {
                funcCode01 = i.funcCode
                step01 = i.extInfo?.step?.toFloatOrNull() ?: 0F
                strengthMax01 = i.strengthMax
                strengthMin01 = i.strengthMin
            } else if (i.funcCode == "02") {
                funcCode02 = i.funcCode
                step02 = i.extInfo?.step?.toFloatOrNull() ?: 0F
                strengthMax02 = i.strengthMax
                strengthMin02 = i.strengthMin
            }
        }
    }

    private fun setPageData(models: List<PlazaModel>) {
        // The device is stopped only when something was playing, and the selection is reset either
        // way because the old item objects are replaced.
        if (activeItem != null) {
            sendStopLooperOrPauseCommand()
        }
        activeItem = null
        adapter1!!.setModels(models)
    }


    private fun showStoryBoard(storyBoard: StoryBoard) {
        // Builds a bottom sheet with a two-column grid of story boards, with 8dp spacing between
        // items.
        val customView = View.inflate(requireContext(), R.layout.msg_connet_device_select_item, null)
        val recycleView: RecyclerView = customView.findViewById(R.id.dialog_recycleView)
        val titleText: TextView = customView.findViewById(R.id.title_text)
        val storyDes: TextView = customView.findViewById(R.id.storyDes)
        titleText.text = getString(R.string.plot_outline_text)
        customView.findViewById<TextView>(R.id.title_des).text = getString(R.string.long_story_mode_description)
        val itemSpace= DensityUtil.dip2px(requireContext(),8f)
        val itemDecor: RecyclerView.ItemDecoration = ViewPager2MarginDecoration(itemSpace)
        recycleView.layoutManager = GridLayoutManager(requireContext(),2)
        recycleView.addItemDecoration(itemDecor)

        val items = storyBoard.data.boards
        val storyDesListAdapter = StoryDesListAdapter(items)

        val mBottomSheetDialog = BottomSheetDialog(requireContext())
        mBottomSheetDialog.setContentView(customView)
        // The sheet's behavior comes from the content view's parent, which exists only after
        // setContentView.
        val mBehavior = BottomSheetBehavior.from(customView.parent as View)
        mBehavior.setPeekHeight(peekHeight)
        mBottomSheetDialog.show()

        recycleView.adapter = storyDesListAdapter
        storyDesListAdapter.setOnItemClick(object :
            StoryDesListAdapter.OnItemClick {
            override fun handleItemClick(position: Int, item: Board) {
                // Tapping a board only shows a tip and starts nothing.
                CustomToast.show(requireContext(), getString(R.string.story_mode_tips_text))
            }

            override fun handleLongItemClick(position: Int, item: Board) {
            }
        })
    }

    private fun sendStopLooperOrPauseCommand() {
        // Local state is cleared before the BLE stop, so the UI shows no selection even while the
        // stop is still in progress.
        activeItem = null
        adapter1?.clearSelection()

        BLEConnectV2.getInstance().stopAndPausePrimaryDevice()
    }

    override fun refreshData() {
        loadControlModelList()
    }

    private fun startItem(item: PlazaModel) {
        // Flow: when switching from item A to item B, lastItem is A, the device is stopped first,
        // and B's commands are sent only if that stop reports success. Tapping the same item
        // again, or starting with nothing active, instead waits for any pending pause before
        // sending.
        val lastItem = activeItem
        activeItem = item

        // Sends the item's looper commands once the device is ready, unless the selection changed meanwhile
        val resumePlayback = Runnable {
            // Aborts if the fragment has been detached or the user picked another item while
            // waiting for the device.
            if (!isAdded || activeItem !== item) {
                return@Runnable
            }
            val commandInfo = item.commandInfo
            // Returns a pair of command lists, the first for channel "01" and the second for
            // channel "02", built with each channel's step and minimum strength.
            val commandGroups = CommandConvertUtils.generateModeCommands(
                commandInfo?.productCommands,
                step01,
                strengthMin01,
                step02,
                strengthMin02
            )
            val commands01 = commandGroups.first
            val commands02 = commandGroups.second
            val hasCommands01 = commands01.isNotEmpty() && funcCode01.isNotEmpty()
            val hasCommands02 = commands02.isNotEmpty() && funcCode02.isNotEmpty()
            // There is nothing to send on either channel, so the selection is dropped instead of
            // looking active.
            if (!hasCommands01 && !hasCommands02) {
                activeItem = null
                adapter1?.clearSelection()
                return@Runnable
            }

            if (hasCommands01) {
                BLEConnectV2.getInstance().sendConnectLooperCommand(commands01, funcCode01)
            }
            if (hasCommands02) {
                BLEConnectV2.getInstance().sendConnectLooperCommand(commands02, funcCode02)
            }
        }

        if (lastItem != null && lastItem !== item) {
            BLEConnectV2.getInstance().stopAndPausePrimaryDevice { ok ->
                if (ok) {
                    resumePlayback.run()
                    return@stopAndPausePrimaryDevice
                }
                // On failure the selection is cleared only if it still points to this item, so a
                // newer choice is left alone.
                if (activeItem === item) {
                    activeItem = null
                    adapter1?.clearSelection()
                }
            }
            return
        }

        BLEConnectV2.getInstance().runAfterPendingPause { ok ->
            if (ok) {
                resumePlayback.run()
                return@runAfterPendingPause
            }
            if (activeItem === item) {
                activeItem = null
                adapter1?.clearSelection()
            }
        }
    }

    val peekHeight: Int
        get() {
            // Three quarters of the screen height, using integer division: 2000 px gives 2000 -
            // 500 = 1500.
            val heightPixels = resources.displayMetrics.heightPixels
            return heightPixels - heightPixels / 4
        }

    companion object {

        @JvmStatic
        fun newInstance(
            productNo: String,
            deviceNo: String,
            pauseCommand: String,
            storyNo: String,
            chatType: Int,
            version: Int,
            productFuncList: List<ProductFuncData> = emptyList()

        ): AiPlazaFragment {
            val args = Bundle()
            val fragment = AiPlazaFragment()
            args.putString("productNo", productNo)
            args.putString("deviceNo", deviceNo)
            args.putString("pauseCommand", pauseCommand)
            args.putString("storyNo", storyNo)
            args.putInt("chatType", chatType)
            args.putInt("version", version)
            // An empty list is not stored, and parseProductFuncData then falls back to an empty
            // list when the key is absent.
            if (productFuncList.isNotEmpty()) {
                args.putParcelableArrayList("productFuncList", ArrayList(productFuncList))
            }
            fragment.arguments = args
            return fragment
        }
    }
}
