/*
 * Shows a page in an AgentWeb view, or passes a customer-service link to WeChat instead. onCreate
 * reads the URL and title from the intent and copies the stored token and account into cookies for
 * that URL. It then either sends a WeChat customer-service request and stops, or builds AgentWeb,
 * clears its cache if asked, and loads the URL. The lifecycle and key overrides pass events on to
 * AgentWeb and do nothing extra when mAgentWeb was never built.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.LinearLayout
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.just.agentweb.AgentWeb
import com.ixvatra.moneu.R
import com.ixvatra.moneu.databinding.ActivityWebviewBinding
import com.ixvatra.moneu.utils.SharedPreferencesUtil

class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityWebviewBinding
    private var mAgentWeb: AgentWeb? = null
    private var api: IWXAPI? = null
    private val APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * Clears all existing cookies before it writes SESS and user_id for the given URL. The token
     * defaults to empty when none is stored, and flush persists the cookies.
     */
    private fun setCookies(str: String?) {
        if (str == null) return
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeAllCookies(null)
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val userId = SharedPreferencesUtil.getInstance().getAccount()
        cookieManager.setCookie(str, "SESS=$token")
        cookieManager.setCookie(str, "user_id=$userId")
        cookieManager.flush()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val url = intent.getStringExtra("webview_url")
        val title = intent.getStringExtra("webview_title")
        binding.titleTv.text = title

        setCookies(url)

        // A title equal to the localized customer-service string selects the WeChat branch, and
        // that branch never builds AgentWeb.
        val isProtocol = TextUtils.equals(
            title,
            getString(R.string.localized_online_customer_service)
        )
        if (isProtocol) {
            binding.backBtn.setOnClickListener { onCloseClick(this, it) }
            api = WXAPIFactory.createWXAPI(this, APP_ID)
            // A null api counts as 0, so the request is sent only when the WeChat client reports
            // an API level at or above this threshold. Otherwise the screen shows only the title
            // and a back button that closes it.
            if ((api?.getWXAppSupportAPI() ?: 0) >= 671090490) {
                val req = WXOpenCustomerServiceChat.Req()
                req.corpId = "YOUR_WECHAT_CORP_ID"
                req.url = url
                api?.sendReq(req)
            }
            return
        }

        val viewViewContent = binding.viewViewContent
        val params = LinearLayout.LayoutParams(-1, -1)
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(viewViewContent, params)
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .get()

        val forceReload = intent.getBooleanExtra(EXTRA_FORCE_RELOAD, false)
        // The cache settings change before loadUrl, so the first load already skips the cache.
        if (forceReload) {
            mAgentWeb?.webCreator?.webView?.let {
                val webView = it
                webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                webView.clearCache(true)
            }
        }

        if (url.isNullOrBlank()) {
            finish()
            return
        }

        mAgentWeb?.urlLoader?.loadUrl(url)

        binding.backBtn.setOnClickListener { onBackPressedClick(this, it) }
    }

    override fun onDestroy() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (mAgentWeb?.handleKeyEvent(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    companion object {
        const val EXTRA_FORCE_RELOAD = "webview_force_reload"

        private fun handleBackPressed(activity: WebViewActivity) {
            // When AgentWeb cannot go back in its history, back returns false and only then does
            // the activity close.
            activity.mAgentWeb?.let { aw ->
                if (!aw.back()) {
                    activity.finish()
                }
            }
        }

        @JvmStatic
        fun onBackPressedClick(activity: WebViewActivity, it: View) {
            handleBackPressed(activity)
        }

        @JvmStatic
        fun onCloseClick(activity: WebViewActivity, it: View) {
            activity.finish()
        }
    }
}
