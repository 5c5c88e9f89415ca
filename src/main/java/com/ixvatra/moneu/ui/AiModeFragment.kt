/*
 * Shows a product's list of control models, lets the user play or pause each one over Bluetooth
 * and toggle whether it is collected, and can show a bottom sheet of story boards. newInstance
 * packs the product number, pause command and other values into the arguments Bundle, and later
 * steps read them back with requireArguments. When the view is created, the list is requested from
 * the server and adapter1 is built; list responses reach the adapter through setPageData. A long
 * press posts a collect request, and its success updates one row and posts a DiyEventMessage.
 * Because this fragment also subscribes to that event, every successful collect toggle triggers a
 * reload of the whole list.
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
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.AiModeListAdapter
import com.ixvatra.moneu.adapter.StoryDesListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.Board
import com.ixvatra.moneu.data.CollectMode
import com.ixvatra.moneu.data.ModeCollectStatus
import com.ixvatra.moneu.data.Model
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.StoryBoard
import com.ixvatra.moneu.databinding.FragmentAiModeBinding
import com.ixvatra.moneu.event.DiyEventMessage
import com.ixvatra.moneu.utils.BLEConnect
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration
import com.ixvatra.moneu.view.ViewPager2MarginDecoration
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type

class AiModeFragment : SupportFragment() {

    private var _binding: FragmentAiModeBinding? = null
    /**
     * Throws a NullPointerException if read while _binding is null, so it may only be used after
     * onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!
    private var objectId = ""
    private var name = ""
    private var chatType = 1
    /**
     * Created in onViewCreated; setPageData and collect dereference it with !!, so list responses
     * and long presses must arrive after that assignment.
     */
    var adapter1: AiModeListAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(
            productNo: String,
            deviceNo: String,
            pauseCommand: String,
            storyNo: String,
            chatType: Int,
            version: Int
        ) =
            AiModeFragment().apply {
                // These keys must match the ones read later: productNo by loadAiList, and
                // pauseCommand by onHiddenChanged and the item click handler.
                arguments = Bundle().apply {
                    putString("productNo", productNo)
                    putString("deviceNo", deviceNo)
                    putString("pauseCommand", pauseCommand)
                    putString("storyNo", storyNo)
                    putInt("chatType", chatType)
                    putInt("version", version)
                }
            }
    }


    data class CollectListReq(var productNo: String, var pageInfo: PageInfo)
    data class ModelCollectReq(val modelNo: String)

    /**
     * Posts the model number to the collect endpoint; the server returns the new collect flag,
     * which is copied onto the same Model object before the row at position is refreshed.
     */
    private fun collect(model: Model, position: Int) {
        val req = ModelCollectReq(model.modelNo)
        val callback = object : Response<ModeCollectStatus>(requireContext()) {
            override fun getType(): Type {
                return object : TypeToken<ModeCollectStatus>() {}.type
            }

            override fun success(t: ModeCollectStatus) {
                // The toast wording follows the flag the server returns, not the one the model had
                // before, so true means the item is now collected.
                if (t.data.collect) {
                    context?.let { CustomToast.show(it, "收藏成功") }
                } else {
                    context?.let { CustomToast.show(it, "取消成功") }
                }
                model.collect = t.data.collect
                // Passing the model as the payload asks the adapter for a partial rebind of just
                // that row.
                adapter1!!.notifyItemChanged(position, model)
                // This fragment is itself a subscriber, so this post leads to onGetCollectSuccess
                // and a full reload of the list.
                EventBus.getDefault().post(DiyEventMessage(1))
            }
        }
        Req.post("/moneu/android/product/controlModel/collect", req, callback)
    }


    private fun loadAiList() {
        val productNo = requireArguments().getString("productNo")!!
        // Asks for a single page of up to 10000 entries, so the whole list is expected in one
        // response and nothing here pages further.
        val pageInfo = PageInfo(currentPage = 1, pageSize = 10000)
        val req = CollectListReq(productNo, pageInfo)
        val callback = object : Response<CollectMode>(requireContext()) {
            override fun getType(): Type {
                return object : TypeToken<CollectMode>() {}.type
            }

            override fun success(t: CollectMode) {
                setPageData(t.data.models)
            }
        }
        Req.post("/moneu/android/product/controlModel/list", req, callback)
    }

    /**
     * On success the returned boards are shown in a bottom sheet through showStoryBoard.
     */
    private fun loadStoryBoards(objectId: String) {
        val board = ReqBoard(bizId = objectId)
        val callback = object : Response<StoryBoard>(requireContext()) {
            override fun getType(): Type {
                return object : TypeToken<StoryBoard>() {}.type
            }

            // Overriding fail with an empty body means a failed board request shows nothing.
            override fun fail(msg: String) {
            }

            override fun success(t: StoryBoard) {
                showStoryBoard(t)
            }
        }
        Req.post("/moneu/android/chat/boards", board, callback)
    }

    internal fun setPageData(list: List<Model>) {
        adapter1!!.setModels(list)
    }


    data class ReqBoard(val bizId: String)

    internal fun showStoryBoard(board: StoryBoard) {
        val conentView: View =
            View.inflate(requireContext(), R.layout.msg_connet_device_select_item, null)
        val recyclerView = conentView.findViewById<RecyclerView>(R.id.dialog_recycleView)
        val title = conentView.findViewById<TextView>(R.id.title_text)
        val des = conentView.findViewById<TextView>(R.id.storyDes)
        title.text = "剧情大纲"
        val title_des = conentView.findViewById<TextView>(R.id.title_des)
        title_des.text = "长剧情模式，场景章节等你体验"
        val pxSpace = DensityUtil.dip2px(requireContext(), 8f)
        val mDecoration = ViewPager2MarginDecoration(pxSpace)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.addItemDecoration(mDecoration)
        val boards = board.data.boards
        val adapter = StoryDesListAdapter(boards)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(conentView)
        /**
         * setContentView must come first, because only then does the content view have the sheet
         * container as its parent, and BottomSheetBehavior.from needs that container.
         */
        val parent = conentView.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        behavior.setPeekHeight(getPeekHeight())
        dialog.show()
        recyclerView.adapter = adapter
        /**
         * Taps only show a hint toast and long presses do nothing, so the boards are for display
         * only.
         */
        adapter.setOnItemClick(object : StoryDesListAdapter.OnItemClick {
            override fun handleItemClick(position: Int, board: Board?) {
                CustomToast.show(requireContext(), "请尝试在剧情中体验不同章节细节哦")
            }

            override fun handleLongItemClick(position: Int, board: Board?) {

            }

        })
    }


    /**
     * Returns three quarters of the screen height using integer division. For example, 2400 px
     * gives 2400 - 600 = 1800, and 2401 px gives 2401 - 600 = 1801.
     */
    fun getPeekHeight(): Int {
        val displayMetrics = resources.displayMetrics
        val height: Int = displayMetrics.heightPixels
        return height - (height / 4)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The check keeps a second onCreateView on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        _binding = FragmentAiModeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Because it is sticky, this also receives the last sticky DiyEventMessage as soon as the
     * fragment registers. Each delivery reloads the list from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun onGetCollectSuccess(diy: DiyEventMessage) {
        loadAiList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView, so events stop only when the fragment
        // instance is destroyed, not when its view is.
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the hiding transition sends the pause command; becoming visible again sends
        // nothing.
        if (hidden) {
            //关掉
            BLEConnect.getInstance()
                .sendConnectCommand(requireArguments().getString("pauseCommand")!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request starts before adapter1 is created below, so setPageData relies on adapter1
        // being set by the time the response is handled.
        loadAiList()
        val mData = ArrayList<Model>()
        adapter1 = AiModeListAdapter(mData, true)
        val mLayoutManager = LinearLayoutManager(requireContext())
        mLayoutManager.orientation = RecyclerView.VERTICAL
        binding.collectModeListRv.layoutManager = mLayoutManager
        binding.collectModeListRv.addItemDecoration(
            VerticalSpaceItemDecoration(
                DensityUtil.dip2px(context, 10f),
                DensityUtil.dip2px(context, 74f)
            )
        )
        binding.collectModeListRv.adapter = adapter1
        adapter1!!.setOnItemClick(object : AiModeListAdapter.OnItemClick {
            override fun handleItemClick(view: View?, model: Model?) {
                // A model whose isPlay is true has its control commands sent with the looping
                // send; otherwise the product's pause command is sent instead.
                if (model!!.isPlay) {
                    BLEConnect.getInstance().sendConnectLooperCommand(model.commandInfo.controlModelCommands);
                } else {
                    BLEConnect.getInstance()
                        .sendConnectCommand(requireArguments().getString("pauseCommand"))
                }
            }

            override fun handleLongItemClick(position: Int, model: Model?) {
                collect(model!!, position)
            }
        })

    }

    /**
     * version defaults to 0 when a caller leaves it out.
     */
    data class ChatDetailReq(val objectId: String, val chatType: Int, val version: Int = 0)
}
