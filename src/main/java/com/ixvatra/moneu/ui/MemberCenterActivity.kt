/*
 * Runs the member center screen. It loads benefit descriptions and packages, shows the user's
 * membership status, and either starts a paid order or binds a connected device for the trial
 * entry. A package click sets code and payInfo, which the activate button reads later. The
 * device-bind path waits for BLE live data to fill productNo and serialNum before it posts a bind.
 * Paid orders go through choicePayType, pay and PaySuccess. Both WeChat results (through an
 * EventBus event) and Alipay results end in getPayStatus, which reloads user info on success.
 * renderMemberStatus recomputes isMember, expireTime and App.isMember from each user-info
 * response.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.ActivationAdapter
import com.ixvatra.moneu.adapter.BenefitAdapter
import com.ixvatra.moneu.adapter.PayPreOrder
import com.ixvatra.moneu.adapter.WxPayParam
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.BenefitDesc
import com.ixvatra.moneu.data.MemberProductX
import com.ixvatra.moneu.data.PayPullResult
import com.ixvatra.moneu.data.ProductBindResult
import com.ixvatra.moneu.data.User
import com.ixvatra.moneu.data.UserInfo
import com.ixvatra.moneu.data.UserProfileStore
import com.ixvatra.moneu.data.quarterlyMemberOriginalPrice
import com.ixvatra.moneu.databinding.ActivityMemberCenterBinding
import com.ixvatra.moneu.event.WxPayResultEvent
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MemberCenterActivity : BaseActivity() {
    private lateinit var binding: ActivityMemberCenterBinding
    private lateinit var benefitAdapter: BenefitAdapter
    private lateinit var activationAdapter: ActivationAdapter
    /**
     * Defaults to the device-bind code that getBenefitDes puts first in the package list, so
     * pressing activate without picking a package takes the device-bind path; payInfo stays empty
     * until a package is clicked.
     */
    private var code = "111222"
    private var payInfo = ""
    private lateinit var wxapi: IWXAPI

    var isMember = 0
    var expireTime = ""

    var productNo = ""
    var serialNum = ""

    /**
     * Blocks a second bind post while one is waiting for its response; cleared in both the success
     * and fail callbacks of bindDevice.
     */
    private var bindRequestInFlight = false
    /**
     * Records that the user asked to bind a device; cleared on bind success, bind failure,
     * timeout, or when a paid package is activated instead.
     */
    private var pendingDeviceBind = false
    /**
     * Non-null while the ten-second wait for device data runs; continuePendingDeviceBind uses null
     * to decide whether the wait dialog still needs showing.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set from the pre-order response in pay and read by getPayStatus, so a status query always
     * refers to the most recently opened order.
     */
    var currentOrderId = ""
    private var currentPayMethod = ""

    enum class MemberDisplayStatus {
        NOT_ACTIVATED,
        ACTIVE,
        EXPIRED,
        PERMANENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMemberCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 初始化微信API
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        // Registration is what lets onWxPayResult receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        // 获取传递的数据
        isMember = intent.getIntExtra("isMember", 0)

        // 返回按钮
        binding.backBtn.setOnClickListener { finish() }
        benefitAdapter = BenefitAdapter(arrayListOf())
        binding.benefitsRecyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.benefitsRecyclerView.adapter = benefitAdapter
        benefitAdapter.setOnItemClickListener { position, memberProductX ->
            Log.i("BenefitAdapter", "position: $position, memberProductX: $memberProductX")
            // 显示图片库弹窗
            GalleryPreviewDialogFragment.newInstance(
                memberProductX,
                position
            ).show(supportFragmentManager, "GalleryPreviewDialog")
        }

        activationAdapter = ActivationAdapter(arrayListOf())
        binding.activationRecyclerView.layoutManager = GridLayoutManager(this, 1)
        binding.activationRecyclerView.adapter = activationAdapter
        // A selection only updates code and payInfo and logs an analytics event; nothing is sent
        // until the activate button is pressed.
        activationAdapter.setOnItemClickListener { position, memberProductX ->
            code = memberProductX.code
            payInfo = memberProductX.name
            UmengAnalytics.trackEvent(
                this,
                "member_package_select",
                mapOf("package_code" to code)
            )
        }
        binding.activateButton.setOnClickListener {
            // The agreement checkbox must be ticked first. An empty code prompts for a package,
            // and any code other than the device-bind one opens payment. The device-bind code
            // binds at once if BLE is connected. Otherwise it clears stale productNo and serialNum
            // and opens device search, leaving pendingDeviceBind true so the observers below
            // resume the bind after connection.
            if (binding.cbReadPerson.isChecked) {
                if (TextUtils.isEmpty(code)) {
                    CustomToast.show(this, getString(R.string.localized_select_package))
                    return@setOnClickListener
                }
                if (!TextUtils.equals(code, "111222")) {
                    pendingDeviceBind = false
                    choicePayType(payInfo, code)
                    return@setOnClickListener
                }
                pendingDeviceBind = true
                if (BLEConnectV2.getInstance().isConnected) {
                    continuePendingDeviceBind()
                } else {
                    productNo = ""
                    serialNum = ""
                    startActivity(
                        android.content.Intent(
                            this,
                            SearchDeviceListActivity::class.java
                        )
                    )
                }
            } else {
                CustomToast.show(this, getString(R.string.please_check_read_membership_service_agreement_text))
            }
        }

        // 查看会员服务协议
        binding.cbReadPersonBtn.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("webview_url", "https://www.app.example/#/negotiate")
            intent.putExtra("webview_title", getString(R.string.membership_service_agreement_text))
            startActivity(intent)
        }

        getBenefitDes()
        loadUserInfo()

        // Both observers feed continuePendingDeviceBind: the connection state supplies productNo
        // and the battery state supplies the MAC address used as serialNum. The bind starts only
        // when both are non-blank, whichever arrives second.
        GlobalBleStatusManager.getInstance().connectionStateLiveData.observe(this) { state ->
            if (state.isConnected) {
                productNo = state.currentProduct.productNo
                continuePendingDeviceBind()
            }
        }
        GlobalBleStatusManager.getInstance().batteryStateLiveData.observe(this) { state ->
            if (!TextUtils.isEmpty(state.macAddress)) {
                serialNum = state.macAddress
                continuePendingDeviceBind()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancelling stops further ticks from calling continuePendingDeviceBind on a destroyed
        // activity.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxPayResult(event: WxPayResultEvent) {
        Log.d("MemberCenter", "收到微信支付回调结果: ${event.errCode}")
        // Only errCode 0 goes on to the server-side status query; -2 is logged as a cancel and any
        // other code as a failure.
        when (event.errCode) {
            0 -> { //支付成功
                getPayStatus()
            }

            else -> trackPayResult(
                if (event.errCode == -2) "cancel" else "fail",
                "wechat"
            )
        }
    }

    /**
     * Asks the server for the status of currentOrderId instead of relying on the client-side pay
     * result. On success it calls UserProfileStore.invalidate before loadUserInfo so the status
     * shown reflects the new membership.
     */
    internal fun getPayStatus() {
        WaitDialog.show(this, getString(R.string.localized_query_payment_result))
        Req.post(
            "/moneu/android/pay/pullResult", PullResultReq(currentOrderId),
            object : Response<PayPullResult>(this@MemberCenterActivity) {
                override fun getType(): Type {
                    val listType = object : TypeToken<PayPullResult>() {}.type
                    return listType
                }

                override fun success(response: PayPullResult) {
                    WaitDialog.dismiss()
                    if (response.data.success) {
                        trackPayResult("success")
                        CustomToast.show(
                            this@MemberCenterActivity,
                            getString(R.string.payment_completed_text)
                        )
                        UserProfileStore.invalidate()
                        loadUserInfo()
                    } else {
                        trackPayResult("fail")
                        CustomToast.show(
                            this@MemberCenterActivity,
                            getString(R.string.localized_payment_abnormal)
                        )
                    }
                }

                override fun fail(message: String) {
                    super.fail(message)
                    WaitDialog.dismiss()
                    trackPayResult("fail")
                }
            })
    }

    private fun getBenefitDes() {
        Req.get("/moneu/android/member/benefit", object : Response<BenefitDesc>(this@MemberCenterActivity) {
            override fun getType(): Type {
                val listType = object : TypeToken<BenefitDesc>() {}.type
                return listType
            }

            override fun success(response: BenefitDesc) {
                // The package list always starts with a locally built device-bind entry with code
                // "111222", priced through quarterlyMemberOriginalPrice over the server packages,
                // followed by the server packages in their given order.
                benefitAdapter.setBenefitDescs(response.data.benefitDescs)
                val memberProducts = arrayListOf(
                    MemberProductX(
                        getString(R.string.member_center_bind_device_text),
                        "111222",
                        getString(R.string.member_center_trial_card),
                        quarterlyMemberOriginalPrice(response.data.memberProducts)
                    )
                )
                memberProducts.addAll(response.data.memberProducts)
                activationAdapter.setMemberProductXES(memberProducts)
            }
        })
    }

    private fun loadUserInfo() {
        // The user-info request is posted with an empty BaseResponse as its body.
        val info = BaseResponse<Any>()
        Req.post("/moneu/android/user/info", info, object : Response<User>(this@MemberCenterActivity) {
            override fun getType(): Type {
                val listType = object : TypeToken<User>() {}.type
                return listType
            }

            override fun success(response: User) {
                val userInfo = response.data.userInfo
                // 更新到期时间显示
                renderMemberStatus(userInfo)
            }
        })
    }

    private fun renderMemberStatus(info: UserInfo) {
        isMember = info.memberLevel
        expireTime = info.memberServiceDeadline.orEmpty().trim()
        // The order of checks matters. Level 0 wins over everything, and a permanent member is
        // never checked against the deadline. An empty or unparsable deadline counts as ACTIVE.
        // Example: level 1, not permanent, deadline before today gives EXPIRED.
        val displayStatus = when {
            isMember == 0 -> MemberDisplayStatus.NOT_ACTIVATED
            info.isPermanentMember() -> MemberDisplayStatus.PERMANENT
            expireTime.isNotEmpty() && isMemberDeadlineExpired(expireTime) -> MemberDisplayStatus.EXPIRED
            else -> MemberDisplayStatus.ACTIVE
        }
        // The shared App.isMember flag is true only for ACTIVE and PERMANENT, so an expired member
        // is treated as a non-member.
        App.isMember = displayStatus == MemberDisplayStatus.ACTIVE ||
            displayStatus == MemberDisplayStatus.PERMANENT
        binding.activateButton.visibility = View.VISIBLE
        binding.memberXiyiView.visibility = View.VISIBLE
        binding.expiryDate.text = when (displayStatus) {
            MemberDisplayStatus.PERMANENT -> getString(R.string.permanent_vip_text)
            MemberDisplayStatus.NOT_ACTIVATED -> getString(R.string.not_available_vip_text)
            MemberDisplayStatus.EXPIRED -> getString(
                R.string.member_expired_with_date_text,
                expireTime
            )
            MemberDisplayStatus.ACTIVE -> {
                if (expireTime.isEmpty()) {
                    getString(R.string.member_activated_text)
                } else {
                    getString(R.string.member_expiration_time_with_placeholder_text, expireTime)
                }
            }
        }
    }

    /**
     * Called from the activate button, both observers and every timer tick. If
     * canStartPendingProductBind passes, it stops any wait timer and posts the bind, showing the
     * dialog only if no timer had already shown it. If the bind is still pending and the device is
     * connected but product data is missing, it starts the wait timer instead.
     */
    private fun continuePendingDeviceBind() {
        val connected = BLEConnectV2.getInstance().isConnected
        val shouldStartBind = canStartPendingProductBind(
            pendingDeviceBind,
            connected,
            bindRequestInFlight,
            productNo,
            serialNum
        )
        if (shouldStartBind) {
            if (countDownTimer == null) {
                WaitDialog.show(this, getString(R.string.binding_progress_text))
            }
            // Stopping the timer ends the retries. bindRequestInFlight, set next, keeps later
            // calls from posting a second bind.
            countDownTimer?.cancel()
            countDownTimer = null
            bindRequestInFlight = true
            bindDevice(serialNum)
            return
        }
        if (pendingDeviceBind &&
            connected &&
            !bindRequestInFlight &&
            countDownTimer == null
        ) {
            WaitDialog.show(this, getString(R.string.binding_progress_text))
            // Ten seconds with one-second ticks gives about ten retries before onFinish gives up.
            countDownTimer = object : CountDownTimer(10000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    continuePendingDeviceBind()
                }

                // Resetting to null lets a later activate press start a fresh wait. The failure
                // toast appears only if no bind request ever started.
                override fun onFinish() {
                    countDownTimer = null
                    if (pendingDeviceBind && !bindRequestInFlight) {
                        pendingDeviceBind = false
                        WaitDialog.dismiss()
                        CustomToast.show(
                            this@MemberCenterActivity,
                            getString(R.string.binding_failed_retry_text)
                        )
                    }
                }
            }.start()
        }
    }

    private fun bindDevice(serialNum: String) {
        val bindDevice = BindDevice(productNo, serialNum)
        val response = object : Response<ProductBindResult>(this@MemberCenterActivity) {
            override fun getType(): Type {
                return object : TypeToken<ProductBindResult>() {}.type
            }

            override fun success(t: ProductBindResult) {
                // Both flags are cleared on every outcome so the user can press activate again.
                bindRequestInFlight = false
                pendingDeviceBind = false
                WaitDialog.dismiss()
                if (t.data?.success == true) {
                    CustomToast.show(
                        this@MemberCenterActivity,
                        getString(R.string.binding_successful_member_updated_text)
                    )
                    // Reloads user info so the newly bound membership is rendered.
                    loadUserInfo()
                } else {
                    toast(getString(R.string.binding_failed_retry_text))
                }
            }

            override fun fail(message: String) {
                super.fail(message)
                bindRequestInFlight = false
                pendingDeviceBind = false
                toast(message)
                WaitDialog.dismiss()
            }
        }
        Req.post("/moneu/android/product/bind", bindDevice, response)
    }

    /**
     * Shows a bottom sheet for choosing WeChat or Alipay. Each option's text doubles as the
     * selection marker. The pay button passes the chosen type to pay and then dismisses the sheet.
     */
    private fun choicePayType(
        payInfo: String, code: String,
    ) {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.pay_type_choice_layout)
        dialog.behavior.isFitToContents = true

        // 微信选项
        val payTypePayInfo = dialog.findViewById<TextView>(R.id.payInfo)!!
        val radioWexin = dialog.findViewById<RadioButton>(R.id.radio_wechat)
        // 选择支付宝支付方式
        val radioAlipay = dialog.findViewById<TextView>(R.id.radio_alipay)
        val buttonPayNow = dialog.findViewById<TextView>(R.id.btn_pay_now)
        payTypePayInfo.text = getString(R.string.order_info_text, payInfo)

        // 1 = WeChat, 2 = Alipay
        var payType = 1
        radioAlipay!!.setOnClickListener {
            radioAlipay.text = getString(R.string.selected_text)
            radioWexin!!.text = ""
            payType = 2
        }

        // 选择微信支付方式
        radioWexin!!.setOnClickListener {
            radioWexin.text = getString(R.string.selected_text)
            radioAlipay.text = ""
            payType = 1
        }

        // 立即缴费开始支付
        buttonPayNow!!.setOnClickListener {
            if (payType == 0) {
                CustomToast.show(this, getString(R.string.please_select_payment_method_text))
                return@setOnClickListener
            }
            pay(payType, code)
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * Records the pay method for analytics, then opens an order with the package code and pay
     * type. It keeps the returned orderNo and passes the response to PaySuccess on
     * Dispatchers.Default, off the main thread, where the Alipay payV2 call runs.
     */
    private fun pay(payType: Int, code: String) {
        val paymentMethod = if (payType == 2) "alipay" else "wechat"
        currentPayMethod = paymentMethod
        UmengAnalytics.trackEvent(
            this,
            "member_pay_click",
            mapOf(
                "package_code" to code,
                "pay_method" to paymentMethod
            )
        )
        Req.post(
            "/moneu/android/member/open", ReqPay(code, payType),
            object : Response<PayPreOrder>(this@MemberCenterActivity) {
                override fun getType(): Type {
                    return object : TypeToken<PayPreOrder>() {}.type
                }

                override fun success(response: PayPreOrder) {
                    currentOrderId = response.data.payPreOrder.orderNo
                    lifecycleScope.launch(Dispatchers.Default) {
                        PaySuccess(payType, this@MemberCenterActivity, response)(this)
                    }
                }

                override fun fail(message: String) {
                    super.fail(message)
                    trackPayResult("fail")
                }
            })
    }

    /**
     * Request body for opening an order; payType is 1 for WeChat and 2 for Alipay, as set in
     * choicePayType.
     */
    data class ReqPay(
        val code: String,
        val payType: Int,
    )

    /**
     * Request body for getPayStatus, carrying the order number from the pre-order response.
     */
    data class PullResultReq(
        val orderNo: String
    )

    /**
     * Request body for the bind endpoint, built from productNo and the MAC address held in
     * serialNum.
     */
    data class BindDevice(
        val productNo: String,
        val serialNum: String
    )

    /**
     * Copies the server's WeChat parameters into a PayReq with a fixed packageValue and sends it.
     * The result comes back later as a WxPayResultEvent handled by onWxPayResult.
     */
    internal fun sendWxPay(param: WxPayParam) {
        val req = PayReq()
        req.appId = param.appid
        req.partnerId = param.partnerid
        req.prepayId = param.prepayid
        req.packageValue = "Sign=WXPay"
        req.nonceStr = param.noncestr
        req.timeStamp = param.timestamp
        req.sign = param.sign
        wxapi.sendReq(req)
    }

    /**
     * Only the first ten characters are compared, and only if they match yyyy-MM-dd and parse
     * strictly; anything else counts as not expired. The parsed date is midnight, compared with
     * today's midnight. A deadline of today is therefore not expired, since equal times are not
     * before each other, but a deadline of yesterday is.
     */
    private fun isMemberDeadlineExpired(dateText: String): Boolean {
        val normalized = dateText.trim().take(10)
        if (!normalized.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) {
            return false
        }
        val expiryDate = runCatching {
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                isLenient = false
            }
            formatter.parse(normalized)
        }.getOrNull() ?: return false
        val today = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 0)
            set(java.util.Calendar.MINUTE, 0)
            set(java.util.Calendar.SECOND, 0)
            set(java.util.Calendar.MILLISECOND, 0)
        }
        return expiryDate.before(today.time)
    }

    /**
     * The pay method defaults to the last one chosen in pay, and a blank one is logged as
     * "unknown". The package code logged is whatever code currently holds.
     */
    internal fun trackPayResult(result: String, payType: String = currentPayMethod) {
        UmengAnalytics.trackEvent(
            this,
            "member_pay_result",
            mapOf(
                "package_code" to code,
                "pay_method" to if (payType.isBlank()) "unknown" else payType,
                "result" to result
            )
        )
    }
}

/**
 * True only when all five conditions hold; the activity passes BLE connection state as isIntl and
 * bindRequestInFlight as isBindingPending. Example: pending, connected, nothing in flight,
 * productNo set but serialNum blank gives false, so the caller starts the wait timer instead.
 */
fun canStartPendingProductBind(
    hasPending: Boolean,
    isIntl: Boolean,
    isBindingPending: Boolean,
    productNo: String,
    serialNum: String,
): Boolean {
    return hasPending && isIntl && !isBindingPending && productNo.isNotBlank() && serialNum.isNotBlank()
}
