/*
 * Lists the control modes the user has collected for one product and plays a tapped mode on the
 * primary BLE device through function channels "01" and "02". onCreateView registers for EventBus
 * and inflates the binding, then onViewCreated reads the channel settings from the arguments,
 * builds the list and its click handlers, and loads the list. loadCollectList posts the request,
 * and setPageData replaces the adapter's models. activeItem records the mode meant to be playing;
 * each stop or reload clears it together with the adapter selection, and startItem's deferred
 * callbacks check it before sending commands.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.AiModeListAdapter
import com.ixvatra.moneu.adapter.CollectAIModeListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.ReqCallback
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.PlazaModel
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.databinding.FragmentCollectModeBinding
import com.ixvatra.moneu.event.DiyEventMessage
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CommandConvertUtils
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration

import me.yokeyword.fragmentation.SupportFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiCollectFragment : SupportFragment(), Refreshable {


    private var _binding: FragmentCollectModeBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    var rightAdapter: AiModeListAdapter? = null
    private var adapter1: CollectAIModeListAdapter? = null
    /**
     * The mode currently meant to be playing, or null when none is. startItem's callbacks compare
     * it by identity, so a later tap overrides a play that is still pending.
     */
    private var activeItem: PlazaModel? = null

    companion object {
        @JvmStatic
        fun newInstance(
            productNo: String,
            deviceNo: String,
            pauseCommand: String,
            productFuncList: List<ProductFuncData> = emptyList()
        ): AiCollectFragment {
            val args = Bundle()
            val fragment = AiCollectFragment()
            args.putString("productNo", productNo)
            args.putString("deviceNo", deviceNo)
            args.putString("pauseCommand", pauseCommand)
            // The key is left out when the list is empty; parseProductFuncData reads a missing key
            // as emptyList, so both cases give the same state.
            if (productFuncList.isNotEmpty()) {
                args.putParcelableArrayList("productFuncList", ArrayList(productFuncList))
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Refreshable entry point; it reloads the whole collected list from the server.
     */
    override fun refreshData() {
        loadCollectList()
    }

    // 如果正在播放其他模式，先停止并暂停设备，再发送新模式的指令
    private fun startItem(item: PlazaModel) {
        // previous is captured before activeItem is overwritten, so it can decide below whether a
        // different mode has to be stopped first.
        val previous = activeItem
        activeItem = item
        // Runs only after the device has been stopped or paused. Suppose A is tapped and then B:
        // when A's callback fires, activeItem is B, so it sends nothing.
        val allDone = Runnable {
            if (!isAdded) return@Runnable
            if (activeItem !== item) return@Runnable

            val modeCommand = item.commandInfo?.productCommands
            val modeCommandRes = CommandConvertUtils.generateModeCommands(
                modeCommand, step01, strengthMin01, step02, strengthMin02
            )
            // A channel plays only if the conversion produced commands for it and the product
            // declared that funcCode. funcCode stays "" when no ProductFuncData had that code.
            val play01 = modeCommandRes.first.isNotEmpty() && funcCode01.isNotEmpty()
            val play02 = modeCommandRes.second.isNotEmpty() && funcCode02.isNotEmpty()

            // Neither channel has anything to send, so the selection is reverted and the item is
            // not shown as playing.
            if (!play01 && !play02) {
                activeItem = null
                adapter1?.clearSelection()
                return@Runnable
            }

            if (play01) {
                BLEConnectV2.getInstance().sendConnectLooperCommand(
                    modeCommandRes.first,
                    funcCode01
                )
            }
            if (play02) {
                BLEConnectV2.getInstance().sendConnectLooperCommand(
                    modeCommandRes.second,
                    funcCode02
                )
            }
        }
        // Switching from another mode stops and pauses the device first. A first play, or a repeat
        // of the same item, only waits for any pause still pending. On failure the selection is
        // cleared only if this item is still active, so a newer tap keeps its own selection.
        if (previous != null && previous !== item) {
            BLEConnectV2.getInstance().stopAndPausePrimaryDevice { success ->
                if (success) {
                    allDone.run()
                } else if (activeItem === item) {
                    activeItem = null
                    adapter1?.clearSelection()
                }
            }
        } else {
            BLEConnectV2.getInstance().runAfterPendingPause { success ->
                if (success) {
                    allDone.run()
                } else if (activeItem === item) {
                    activeItem = null
                    adapter1?.clearSelection()
                }
            }
        }
    }

    internal fun loadCollectList() {
        // Throws if the fragment was created without a "productNo" argument.
        val productNo = requireArguments().getString("productNo")!!
        Req.post(
            "/moneu/android/product/collectControlModel/v2/list",
            CollectListReq(
                productNo = productNo,
                pageInfo = PageInfo(currentPage = 1, pageSize = 10000)
            ),
            object : ReqCallback<List<PlazaModel>>(requireContext()) {
                override fun onSuccess(data: List<PlazaModel>) {
                    // The response can arrive after the fragment is detached; in that case it is
                    // dropped.
                    if (isAdded) {
                        setPageData(data)
                    }
                }
            }
        )
    }

    private fun setPageData(modes: List<PlazaModel>) {
        // The new list may not contain the playing mode, so any playback is stopped. activeItem is
        // then reset in every case.
        if (activeItem != null) {
            sendStopLooperOrPauseCommand()
        }
        activeItem = null
        adapter1!!.setModels(modes)
    }

    /**
     * CollectListReq：收藏模式列表的请求参数数据模型类。
     */
    data class CollectListReq(var productNo: String, var pageInfo: PageInfo)

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // 判断目前隐藏状态：是切出页面
        if (hidden) {
            // Leaving the page, for example by switching tabs, stops playback.
            sendStopLooperOrPauseCommand()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before any click can reach startItem, which reads funcCode01/02 and the step
        // and strength values.
        parseProductFuncData()

        // The adapter starts empty and is filled by setPageData once the request succeeds.
        val list = ArrayList<PlazaModel>()
        // 初始化适配器
        adapter1 = CollectAIModeListAdapter(list, false)

        // 创建布局管理器
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = RecyclerView.VERTICAL
        binding.collectModeListRv.layoutManager = layoutManager
        binding.collectModeListRv.addItemDecoration(
            VerticalSpaceItemDecoration(
                DensityUtil.dip2px(context, 10f),
                DensityUtil.dip2px(context, 74f)
            ))
        binding.collectModeListRv.adapter = adapter1
        adapter1!!.setOnItemClick(object : CollectAIModeListAdapter.OnItemClick {
            override fun handleItemClick(view: View, model: PlazaModel?) {
                // The tapped model's isPlay flag selects the action: true starts that mode, while
                // false or a null model stops playback.
                if (model != null && model.isPlay) {
                    startItem(model)
                } else {
                    sendStopLooperOrPauseCommand()
                }
            }

            override fun handleLongItemClick(position: Int, model: PlazaModel?) {
                BottomSheetUtils.showBottomSheet(
                    requireContext(),
                    getString(R.string.cancel_collection_text),
                    getString(R.string.confirm_cancel_collection_mode_text),
                    object: BottomSheetUtils.OnButtonClickListener {
                        override fun onCancelClick() {
                        }

                        override fun onAgreeClick() {
                            // Posts to the collect endpoint and then reloads. Throws if the model
                            // has no modelNo.
                            model?.let { collect(it.modelNo!!) }
                        }

                    })
            }

            override fun handlePublicClick(model: PlazaModel?) {
                // Sends the opposite visibility: visibleType 1 sends 2, and any other value,
                // including 2, sends 1.
                model?.modelNo?.let {
                    loadSwitchVisible(it, 
                        if(model.visibleType == 1) 2 else 1)
                }
            }
        })

        loadCollectList()
    }

    private fun sendStopLooperOrPauseCommand() {
        // activeItem is cleared first, so startItem callbacks still pending find it null and send
        // no commands.
        activeItem = null
        adapter1?.clearSelection()
        BLEConnectV2.getInstance().stopAndPausePrimaryDevice()
    }

    /**
     * SwitchVisibleReq：改变模型公开状态的请求参数数据模型类。
     */
    data class SwitchVisibleReq(val modelNo: String, val visibleType: Int)

    /**
     * 改变模型公开状态
     */
    private fun loadSwitchVisible(modelNo: String, visibleType: Int) {
        /**
         * The default ReqCallback handling applies, and the list is not reloaded after this
         * request.
         */
        Req.post(
            "/moneu/android/product/controlModel/switchVisible",
            SwitchVisibleReq(modelNo, visibleType),
            object : ReqCallback<String>(requireContext()) {}
        )
    }

    /**
     * 收藏模型
     */
    private fun collect(modelNo: String) {
        Req.post(
            "/moneu/android/product/controlModel/collect",
            ModelCollectReq(modelNo),
            object : ReqCallback<String>(requireContext()) {
                override fun onSuccess(data: String) {
                    // Reloading triggers setPageData, which also stops any mode that is playing.
                    loadCollectList()
                }
            }
        )
    }

    /**
     * 模型变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onGetCollectSuccess(diy: DiyEventMessage) {
        // Because the subscription is sticky, the last DiyEventMessage posted before registration
        // is also delivered when onCreateView registers, and that triggers a load. Delivery is on
        // the main thread.
        loadCollectList()
    }

    /**
     * ModelCollectReq：收藏模型的请求参数数据模型类。
     */
    data class ModelCollectReq(val modelNo: String)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 注册总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        _binding = FragmentCollectModeBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Unregistration matches the instance lifetime rather than the view lifetime, so events can
     * still arrive while there is no view.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 反注册总线
        EventBus.getDefault().unregister(this)
    }

    private var strengthMax02: Int = 0
    private var strengthMin01: Int = 0
    private var step01 = 0f
    private var strengthMax01: Int = 0
    private var strengthMin02: Int = 0
    private var step02 = 0f
    private var productFuncList: List<ProductFuncData> = emptyList()
    private var funcCode01: String = ""
    private var funcCode02: String = ""
    /**
     * Only entries with funcCode "01" or "02" are used, and a later duplicate overwrites an
     * earlier one. A step that is missing or not numeric becomes 0f; for example, "abc" gives 0f,
     * while "1.5" gives 1.5f.
     */
    private fun parseProductFuncData() {
        productFuncList = arguments?.getParcelableArrayList("productFuncList") ?: emptyList()
        for (funcData in productFuncList) {
            if (funcData.funcCode == "01") {
                funcCode01 = funcData.funcCode
                step01 = funcData.extInfo?.step?.toFloatOrNull() ?: 0f
                strengthMax01 = funcData.strengthMax
                strengthMin01 = funcData.strengthMin
            } else if (funcData.funcCode == "02") {
                funcCode02 = funcData.funcCode
                step02 = funcData.extInfo?.step?.toFloatOrNull() ?: 0f
                strengthMax02 = funcData.strengthMax
                strengthMin02 = funcData.strengthMin
            }
        }
        // Logs only channel 01's values.
        Log.i("parseProductFuncData", "step01: $step01, strengthMax01: $strengthMax01, strengthMin01: $strengthMin01")
    }
}
