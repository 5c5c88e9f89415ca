/*
 * Shows voice packages in a two-column grid and lets the user pick one, accept the purchase
 * agreement and choose WeChat or Alipay. It then asks the server for a pre-order and follows the
 * payment through to a server-side check. onCreate starts two separate requests: one fills the
 * description text and agreement link, the other builds the grid and preselects a package into
 * code and payInfo. The buy button reads those fields and opens the payment sheet, and pay() posts
 * the pre-order and passes the reply to payOrder on a background coroutine. WeChat results come
 * back through EventBus, and each attempt's outcome is reported once by trackVoicePayResult.
 */
package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.PayPreOrder
import com.ixvatra.moneu.adapter.VoiceProductListAdapter
import com.ixvatra.moneu.adapter.WxPayParam
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.CommonLink
import com.ixvatra.moneu.data.PayPullResult
import com.ixvatra.moneu.data.VoiceResDes
import com.ixvatra.moneu.data.VoiceResDesProduct
import com.ixvatra.moneu.databinding.ActivityBugVoiceResBinding
import com.ixvatra.moneu.event.WxPayResultEvent
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BuyVoiceResActivity : BaseActivity() {
    private lateinit var wxapi: IWXAPI
    private val binding by lazy { ActivityBugVoiceResBinding.inflate(layoutInflater) }
    /**
     * Starts true, so the agreement counts as accepted until the checkbox is tapped; each tap
     * flips it, and the buy button refuses to continue while it is false.
     */
    private var isReadXy = true
    /**
     * Code of the selected package, sent as ReqPay.code. It is empty until the product list loads,
     * and the buy button treats empty as "nothing selected".
     */
    internal var code: String = ""
    /**
     * Text for the payment sheet, built as "amount : name", for example "9.9 : Basic pack".
     */
    internal var payInfo: String = ""
    /**
     * pay() clears this at the start of each attempt. onWxPayResult ignores events while it is
     * blank, and getPayStatus sends it as the order to query.
     */
    var currentOrderId: String = ""
    private var currentPayMethod: String = "wechat"
    /**
     * Guard that lets trackVoicePayResult report only the first outcome of an attempt. pay()
     * resets it to false.
     */
    private var paymentResultTracked: Boolean = false
    /**
     * Kept so onDestroy can cancel the description request if it is still running.
     */
    private var descriptionJob: Job? = null
    /**
     * Agreement URL from the commonLinks reply. While it is null, the agreement link falls back to
     * the value stored in SharedPreferencesUtil.
     */
    private var purchaseAgreement: String? = null

    // 定义 data class 用于请求体
    data class ReqPay(
        val code: String,
        val payType: Int
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // 状态栏字体颜色
        val window = window
        /**
         * Light status and navigation bars give dark icons, to match the light page background set
         * below.
         */
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }

        window.navigationBarColor = getColor(R.color.app_brand_page_background)

        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        // 注册事件监听
        EventBus.getDefault().register(this)
        loadVoiceDescription()
        getVoiceProductInfo()

        binding.backBtn.setOnClickListener {
            finish()
        }

        binding.rightNowBuyBtn.setOnClickListener {
            // Checks run in order: a missing package first, then the agreement, so the agreement
            // message appears only once a package exists.
            if (TextUtils.isEmpty(code)) {
                CustomToast.show(this, getString(R.string.please_bug_voice_toast_text))
            } else {
                if (!isReadXy) {
                    CustomToast.show(this, getString(R.string.please_bug_xieyi_toast_text))
                } else {
                    choicePayType(payInfo, code)
                }
            }
        }

        binding.buyResXieyiCb.setOnClickListener {
            isReadXy = !isReadXy
        }

        // 打开购买协议页面
        binding.xieyiTv.setOnClickListener {
            val value = purchaseAgreement ?: SharedPreferencesUtil.getInstance().voicePurchaseAgreement
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("webview_url", value)
            intent.putExtra("webview_title", getString(R.string.buy_voice_res_xiey_text))
            startActivity(intent)
        }
    }

    /**
     * Click callback for the adapter. It copies the tapped product into code and payInfo, so the
     * next buy tap pays for that product.
     */
    private class VoiceProductItemClick (
        private val owner: BuyVoiceResActivity,
    ) : (Int, VoiceResDesProduct) -> Unit {

        override fun invoke(position: Int, product: VoiceResDesProduct) {
            owner.code = product.code
            owner.payInfo = "${product.amount} : ${product.name}"
        }
    }

    /**
     * Spacing for the two-column grid. Each column gets half the gap on its inner side, so the two
     * halves add up to one full gap, and every row except the last gets a full gap below it.
     */
    private class VoiceProductItemDecoration (
        private val owner: BuyVoiceResActivity,
        private val spacing: Int = 8 // 默认间距为 8dp
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State,
        ) {
            // 获取当前项的位置
            val position = parent.getChildAdapterPosition(view)
            // 计算当前项是否是最后一行
            val isLastRow: Boolean =
                position >= (parent.adapter?.itemCount ?: 0) - 2 // 2 列 RecyclerView

            // 根据当前项的位置设置不同的间距
            when (position % 2) {
                0 -> {
                    // 第一列
                    outRect.right = owner.dp(spacing / 2)
                    if (!isLastRow) {
                        outRect.bottom = owner.dp(spacing)
                    }
                }

                1 -> {
                    // 第二列
                    outRect.left = owner.dp(spacing / 2)
                    if (!isLastRow) {
                        outRect.bottom = owner.dp(spacing)
                    }
                }
            }
        }
    }

    private fun dp(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: dp(8) at density 2.0 gives
        // 16.5, which becomes 16; at density 3.0 it gives 24.5, which becomes 24.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun getVoiceProductInfo() {
        val emptyReq = Any()

        val response = object : Response<VoiceResDes>(this) { // 指定类型为 VoiceResDes
            override fun success(t: VoiceResDes) {
                val productList = t.data.products
                val adapter = VoiceProductListAdapter(productList)
                // The first product flagged as recommended is preselected, or index 0 if none is.
                // With flags [false, true, false], index 1 is chosen.
                val recommendIndex = productList.indexOfFirst { it.ext.recommend }
                val initSelected = if (recommendIndex >= 0) recommendIndex else 0;
                adapter.setSelectedPosition(initSelected)
                val layoutManager = GridLayoutManager(this@BuyVoiceResActivity, 2)
                // 添加自定义装饰器
                binding.voiceProductList.addItemDecoration(VoiceProductItemDecoration(this@BuyVoiceResActivity))
                binding.voiceProductList.layoutManager = layoutManager
                binding.voiceProductList.adapter = adapter
                // initSelected is 0 or a valid index, so this is null only when the list is empty.
                val toBuyItem = productList.getOrNull(initSelected) ?: productList.lastOrNull()

                if (toBuyItem == null) {
                    // With no products, code and payInfo are cleared so the buy button shows its
                    // "select a package" toast, and no click listener is attached.
                    this@BuyVoiceResActivity.code = ""
                    this@BuyVoiceResActivity.payInfo = ""
                    return
                }

                this@BuyVoiceResActivity.code = toBuyItem.code
                this@BuyVoiceResActivity.payInfo = "${toBuyItem.amount} : ${toBuyItem.name}"

                adapter.setOnItemClickListener(VoiceProductItemClick(this@BuyVoiceResActivity))
            }

            override fun getType(): Type {
                return object : TypeToken<VoiceResDes>() {}.type
            }
        }

        Req.post("/moneu/android/voice/getVoiceProductInfo", emptyReq, response)
    }

    private fun loadVoiceDescription() {
        // Cached text is shown at once, or a loading message when the cache is blank, until the
        // request below replaces it.
        val cachedDescription = SharedPreferencesUtil.getInstance().voiceRuleDesc.orEmpty()
        binding.voiceDesTV.text = cachedDescription.ifBlank {
            getString(R.string.voice_description_loading)
        }

        val response = object : Response<CommonLink>(this) {
            override fun success(t: CommonLink) {
                // The reply can arrive after the activity has started closing; returning early
                // avoids touching its views.
                if (isFinishing || isDestroyed) return
                purchaseAgreement = t.data?.voicePurchaseAgreement
                // A blank or missing description from the server shows the "empty" message rather
                // than blank text.
                binding.voiceDesTV.text = t.data?.voiceRuleDesc
                    ?.takeIf { it.isNotBlank() }
                    ?: getString(R.string.voice_description_empty)
            }

            override fun fail(msg: String) {
                // On failure the cached description stays on screen. The failure message replaces
                // only the loading text shown when there was no cache.
                if (!isFinishing && !isDestroyed && cachedDescription.isBlank()) {
                    binding.voiceDesTV.setText(R.string.voice_description_failed)
                }
            }


            override fun getType(): Type {
                return object : TypeToken<CommonLink>() {}.type
            }
        }

        descriptionJob = Req.get("/moneu/android/common/commonLinks", response)
    }

    private fun choicePayType(payInfo: String, code: String) {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.pay_type_choice_layout)
        dialog.behavior.isDraggable = true
        val showPayContent = dialog.findViewById<TextView>(R.id.payInfo)!!
        val wechatRadio = dialog.findViewById<RadioButton>(R.id.radio_wechat)!!
        val aliRadio = dialog.findViewById<TextView>(R.id.radio_alipay)!!
        val btnPayNow = dialog.findViewById<TextView>(R.id.btn_pay_now)!!

        showPayContent.text = getString(R.string.order_info_text, payInfo)

        // The sheet opens with WeChat already selected, so the zero check in the pay button is not
        // reached through these listeners.
        var selectedPayType = 1 // 0: 未选择, 1: 微信支付, 2: 支付宝支付

        // 设置单选按钮逻辑
        aliRadio.setOnClickListener {
            // The selection mark is drawn as text: the chosen option shows the selected label and
            // the other option is cleared.
            aliRadio.text = getString(R.string.selected_text)
            wechatRadio.text = ""
            selectedPayType = 2
        }

        wechatRadio.setOnClickListener {
            wechatRadio.text = getString(R.string.selected_text)
            aliRadio.text = ""
            selectedPayType = 1
        }

        btnPayNow.setOnClickListener {
            if (selectedPayType == 0) {
                CustomToast.show(this, getString(R.string.please_select_payment_method_text))
                return@setOnClickListener
            }

            // 跳转支付方法
            pay(selectedPayType, code)

            // The sheet closes right after the request is sent; the pre-order reply arrives later
            // through pay()'s callback.
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun pay(payType: Int, packageCode: String): Unit {
        // 构建 ReqPay 请求体
        val requestBody = ReqPay(code = packageCode, payType = payType)
        // Any type other than 2 is recorded as WeChat.
        currentPayMethod = if (payType == 2) "alipay" else "wechat"
        currentOrderId = ""
        // A new attempt starts with the result guard and order id reset, so its outcome can be
        // reported again and stale WeChat events are ignored.
        paymentResultTracked = false
        UmengAnalytics.trackEvent(this, "voice_pay_click", mapOf("package_code" to packageCode, "pay_method" to currentPayMethod))

        val response = object : Response<PayPreOrder>(this@BuyVoiceResActivity) {
            override fun success(t: PayPreOrder) {
                // payOrder runs on Dispatchers.Default inside lifecycleScope, so it is cancelled
                // if the activity is destroyed before it finishes.
                lifecycleScope.launch(Dispatchers.Default) {
                    payOrder(t, payType)
                }
            }

            override fun fail(msg: String) {
                super.fail(msg)
                trackVoicePayResult("fail", "preorder_failed")
            }


            override fun getType(): Type {
                return object : TypeToken<PayPreOrder>() {}.type
            }
        }

        Req.post(
            "/moneu/android/voice/payCustomVoice",
            requestBody,
            response
        )
    }

    fun sendWxPay(param: WxPayParam) {
        val request = PayReq().apply {
            appId = param.appid
            partnerId = param.partnerid
            prepayId = param.prepayid
            // The WeChat app-pay request uses this fixed package value; the other fields come
            // straight from the server's pre-order reply.
            packageValue = "Sign=WXPay"
            nonceStr = param.noncestr
            timeStamp = param.timestamp
            sign = param.sign
        }
        // sendReq returning false means the WeChat app could not be started, and no callback event
        // will follow, so the failure is recorded here.
        if (!wxapi.sendReq(request)) {
            trackVoicePayResult("fail", "sdk_launch_failed")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxPayResult(event: WxPayResultEvent) {
        Log.d("MemberCenter", "收到微信支付回调结果: ${event.errCode}")
        if(currentOrderId.isNotBlank()) {
            // WeChat reports 0 for success and -2 for user cancel. A success is still confirmed
            // with the server before it counts, and any other code counts as an SDK failure.
            when (event.errCode) {
                0 -> getPayStatus()
                -2 -> trackVoicePayResult("cancel", "user_cancel")
                else -> trackVoicePayResult("fail", "sdk_failed")
            }
        }
    }

    fun getPayStatus() {
       // The wait dialog is dismissed on both the success and the failure path of the query.
       WaitDialog.show(this, getString(R.string.payment_get_status_text))
        val requestBody = MemberCenterActivity.PullResultReq(currentOrderId)

        val response = object : Response<PayPullResult>(this@BuyVoiceResActivity) {
            override fun success(t: PayPullResult) {
                WaitDialog.dismiss()
                // Only a confirmed success sets RESULT_OK and closes the page; a server "not paid"
                // reply leaves the user here to try again.
                if(t.data.success) {
                    trackVoicePayResult("success")
                    CustomToast.show(this@BuyVoiceResActivity, getString(R.string.payment_completed_text))
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    trackVoicePayResult("fail", "server_confirm_failed")
                    CustomToast.show(this@BuyVoiceResActivity, getString(R.string.payment_failure_text))
                }
            }

            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
                trackVoicePayResult("fail", "server_query_failed")
            }
            override fun getType(): Type {
                return object : TypeToken<PayPullResult>() {}.type
            }
        }

        Req.post(
            "/moneu/android/pay/pullResult",
            requestBody,
            response
        )
    }

    override fun onDestroy() {
        // The description request is cancelled before the activity is torn down, so its callback
        // does not run against a destroyed screen.
        descriptionJob?.cancel()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun trackVoicePayResult(result: String, errorCode: String? = null) {
        // Only the first call per attempt is sent. For example, a cancel reported after a
        // pre-order failure is dropped.
        if (paymentResultTracked) return
        paymentResultTracked = true
        val params = mutableMapOf(
            "package_code" to code,
            "pay_method" to currentPayMethod,
            "result" to result
        )
        // error_code is sent only for failures and cancels; a success sends just package, method
        // and result.
        if (errorCode != null) params["error_code"] = errorCode
        UmengAnalytics.trackEvent(this, "voice_pay_result", params)
    }
}
