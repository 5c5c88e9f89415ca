package com.ixvatra.moneu.ui

import U2.g_2
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.RecommendCommandAdapter
import com.ixvatra.moneu.adapter.RemoteMsgListAdapter
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.OperateOption
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.databinding.ActivityRemoteMsgBinding
import com.ixvatra.moneu.utils.LongDurationToast
import com.ixvatra.moneu.utils.RemoteControlPolicy
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.WaitDialog
import com.ixvatra.moneu.view.CustomSlider

class RemoteMsgActivity : BaseActivity() {
    internal lateinit var binding: ActivityRemoteMsgBinding
    var adapter1: RemoteMsgListAdapter? = null
    private var longDurationToast: LongDurationToast? = null
    private var isRemoteModelViewVisible = false
    private var peerConnected: Boolean = false
    private var vibrator: Vibrator? = null
    private var fromPage = 0
    private var remoteType: Int = 0
    private var runtimeProductNo: String = ""
    private var runtimeDeviceNo: String = ""
    private var remoteCode = ""
    public var remotePwd: String? = null
    public var toAccId: String? = null
    public var isSecret: Boolean = false
    public var isReplyConfig: Boolean = false
    private var currentProgressF1 = 0
    private var currentProgressF2 = 0
    private var baseMsgIdF1:Long = 0
    private var baseMsgIdF2:Long = 0
    public var controlUserAvatar: String? = null
    private var recommendAdapter2: RecommendCommandAdapter? = null
    private var recommendAdapter3: RecommendCommandAdapter? = null
    public var isInitiatedRemote: Boolean = false
        /**
         * Only this class can set this flag; other classes may read it.
         */
        private set
    private var currentProduct: Product? = null
    public var productFuncData01: ProductFuncData? = null
    public var productFuncData02:ProductFuncData? = null

    /**
     * Returns an empty list when there is no current product, the device number is shorter than 2
     * characters, the input is empty, or the product has no function codes. Each kept command is a
     * copy carrying the normalized command string.
     */
    private fun validatedLocalCommands(commands: List<ControlModelCommand>): ArrayList<ControlModelCommand> {
        val product = currentProduct ?: return arrayListOf()
        if (runtimeDeviceNo.length < 2 || commands.isEmpty()) return arrayListOf()
        val expectedFunctions = product.productFunc.map { it.funcCode }.toSet()
        if (expectedFunctions.isEmpty()) return arrayListOf()

        val validated = commands.mapNotNull { command ->
            RemoteControlPolicy.normalizedCommand(command.command, runtimeDeviceNo, expectedFunctions)
                ?.let { normalized -> command.copy(command = normalized) }
        }
        // All-or-nothing: if any command fails normalization against this device and product's
        // function codes, the whole batch is dropped rather than run partially.
        if (validated.size != commands.size) {
            Log.w("RemoteMsgActivity", "ignore remote command outside current device/function")
            return arrayListOf()
        }
        return ArrayList(validated)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // If the remote model view is visible, check if the touch is outside of the remote model view
        if (event?.action == MotionEvent.ACTION_DOWN && isRemoteModelViewVisible) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            
            // First check if touch is on the remote model view
            
            val rect = android.graphics.Rect()
            binding.remoteModelView.getGlobalVisibleRect(rect)
            if (!rect.contains(x, y)) {
                // Then check if touch is inside the AiMessageList view
                val listRect = android.graphics.Rect()
                binding.aiMessageList.getGlobalVisibleRect(listRect)
                if (listRect.contains(x, y)) {
                    // Get the item view under the touch point
                    val childView = binding.aiMessageList.findChildViewUnder(event.x - listRect.left, event.y - listRect.top)
                    if (childView == null) {
                        // Touch is on the background of the list, hide remote model view
                        hideRemoteModelView()
                        // Returning true consumes the ACTION_DOWN, so the tap that dismisses the
                        // panel does not also reach the views underneath.
                        return true
                    }
                    
                    // Get the MyMsgItemTv view from the item
                    val myMsgItemTv = childView.findViewById<View>(R.id.myMsgItemTv)
                    // If the item has no myMsgItemTv, the touch falls through to normal dispatch
                    // and the panel stays open.
                    if (myMsgItemTv != null) {
                        // Check if touch is outside of MyMsgItemTv
                        val msgItemRect = android.graphics.Rect()
                        myMsgItemTv.getGlobalVisibleRect(msgItemRect)
                        if (!msgItemRect.contains(x, y)) {
                            // Touch is on the item but outside of MyMsgItemTv, hide remote model view
                            hideRemoteModelView()
                            return true
                        }
                    }
                    // If touch is on MyMsgItemTv, allow normal handling
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onBackPressedSupport() {
        backExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRemoteMsgBinding.inflate(layoutInflater)
        longDurationToast = LongDurationToast(this)
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        setContentView(binding.root)
        binding.sendImageBtn.setColorFilter(getColor(R.color.app_brand_primary))
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        initRemoteInputBlur()

        q6.d_2.b().j(this)
        fromPage = intent.getIntExtra("fromPage", 0)
        if (fromPage == 0) {
            // With fromPage 0 the "remoteCode" extra is required; if it is missing, !! throws and
            // onCreate fails. The other branch requires "fromAccount" in the same way.
            remoteCode = intent.getStringExtra("remoteCode")!!
            remoteType = intent.getIntExtra("remoteType", 0)
        } else {
            toAccId = intent.getStringExtra("fromAccount")!!
            isSecret = intent.getBooleanExtra("isSecret", false)
            // A session opened from a chat starts disconnected, whatever state was held before.
            peerConnected = false
            Log.e("toAccId", toAccId)
            Log.e("imAccId", SharedPreferencesUtil.getInstance().getImAccount())
        }
        listenerBleInfo()
        binding.bsControlMsg.remoteSliderF1.applyRemoteBrandStyle()
        binding.bsControlMsg.remoteSliderF2.applyRemoteBrandStyle()
        binding.remoteStatusAction.setOnClickListener(RemoteMsgClickListener(this, 5))
        binding.backBtn.setOnClickListener(RemoteMsgClickListener(this, 6))
        binding.titleRight.setOnClickListener(RemoteMsgClickListener(this, 7))

        val list = ArrayList<ChatRecord>()
        adapter1 = RemoteMsgListAdapter(list, true)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.aiMessageList.layoutManager = layoutManager
        binding.aiMessageList.adapter = adapter1
        adapter1!!.setOnItemClick(object : RemoteMsgListAdapter.OnItemClick {
            override fun handleItemClick(view: View?, chatRecord: ChatRecord?) {
            }

            override fun handleLongItemClick(view: View?, chatRecord: ChatRecord?) {
            }

            override fun handleOptionAClick(
                view: View?,
                operateOption: OperateOption?
            ) {
                // An option without an optionNo is sent as a plain chat message. One with an
                // optionNo accepts the remote request using remotePwd. A null option throws.
                if (TextUtils.isEmpty(operateOption!!.optionNo))
                    sendMessage(operateOption.optionContent)
                else
                    matchRemote(remotePwd)
            }

            override fun handleOptionBClick(view: View?, operateOption: OperateOption?) {
                refuseRemoteRequest()
            }

            override fun onAiSuggestClick() {
                Log.i("AiSuggestClick", "onAiSuggestClick: AI回复建议")
                WaitDialog.show(
                    this@RemoteMsgActivity,
                    getString(R.string.fetching_suggestions_please_wait_text)
                )
                guessAnswer()
            }
        })
        binding.inputAiBtn.setOnClickListener(RemoteMsgClickListener(this, 8))
        binding.btnParentheses.setOnClickListener(RemoteMsgClickListener(this, 1))
        binding.msgContentEt.setOnEditorActionListener(BaseEditorActionListener(this, 0))
        binding.callAiBtn.setOnClickListener(RemoteMsgClickListener(this, 2))
        binding.sendImageBtn.setOnClickListener(RemoteMsgClickListener(this, 3))
        binding.msgContentEt.addTextChangedListener(InputHeightWatcher(this))
        binding.msgContentEt.post(RemoteMsgRunnable(this, 0));
        updateRemoteStatus()

        // listenIm is registered before launchRemote or matchRemote starts a session.
        listenIm()
        if (remoteType == 1) {
            // remoteType 1 also requires the "productNo" extra; it must be set before launchRemote
            // runs.
            runtimeProductNo = intent.getStringExtra("productNo")!!
            launchRemote()
        } else if (remoteType == 2) {
            matchRemote(remoteCode)
        }
        initBqListView()

        Glide.with(this)
            .load(SharedPreferencesUtil.getInstance().getUserAvatar()).apply(g_2.C())
            .into(binding.selfUserAvatarIv)
        binding.bsControlMsg.remoteSliderF1.setOnSliderChangeListener(object : CustomSlider.OnSliderChangeListener {
            override fun onProgressChanged(
                slider: CustomSlider,
                progress: Int,
                fromUser: Boolean,
            ) {
                if (!remoteControlsEnabled()) {
                    return
                }
                // 手动操作滑动条时取消 AI 建议选中
                if (currentProgressF1 == progress || !fromUser) return
                recommendAdapter2?.resetSelection()
                currentProgressF1 = progress
                enqueueBaseCommand(progress, productFuncData01?.funcCode, baseMsgIdF1, false)
            }

            override fun onStartTrackingTouch(slider: CustomSlider) {
                if (!remoteControlsEnabled()) {
                    return
                }
                // 按下时分配唯一组 ID，标记这次滑动产生的所有中间帧
                baseMsgIdF1 = System.currentTimeMillis()
                // -1 never equals a real progress value, so the first progress callback of a drag
                // always passes the duplicate check and is sent.
                currentProgressF1 = -1
            }

            override fun onStopTrackingTouch(slider: CustomSlider) {
                if (remoteControlsEnabled()) {
                    val finalProgress = slider.progress
                    // 发送最终结果
                    enqueueBaseCommand(finalProgress, productFuncData01?.funcCode, baseMsgIdF1, true)
                }
                // 释放 ID
                baseMsgIdF1 = 0
                // 重置中间帧状态
                currentProgressF1 = -1
            }
        })
        // The second slider is put into suction mode before its listener is attached.
        binding.bsControlMsg.remoteSliderF2.setCurrentMode(CustomSlider.SliderMode.SUCTION)
        binding.bsControlMsg.remoteSliderF2.setOnSliderChangeListener(object : CustomSlider.OnSliderChangeListener {
            override fun onProgressChanged(
                slider: CustomSlider,
                progress: Int,
                fromUser: Boolean,
            ) {
                if (!remoteControlsEnabled()) {
                    return
                }
                // 手动操作滑动条时取消 AI 建议选中
                if (currentProgressF2 == progress || !fromUser) return
                recommendAdapter3?.resetSelection()
                currentProgressF2 = progress
                enqueueBaseCommand(progress, productFuncData02?.funcCode, baseMsgIdF2, false)
            }

            override fun onStartTrackingTouch(slider: CustomSlider) {
                if (!remoteControlsEnabled()) {
                    return
                }
                // 按下时分配唯一组 ID，标记这次滑动产生的所有中间帧
                baseMsgIdF2 = System.currentTimeMillis()
                currentProgressF2 = -1
            }

            override fun onStopTrackingTouch(slider: CustomSlider) {
                if (remoteControlsEnabled()) {
                    val finalProgress = slider.progress
                    // 发送最终结果
                    enqueueBaseCommand(finalProgress, productFuncData02?.funcCode, baseMsgIdF2, true)
                }
                // 释放 ID
                baseMsgIdF2 = 0
                // 重置中间帧状态
                currentProgressF2 = -1
            }
        })
    }

}
