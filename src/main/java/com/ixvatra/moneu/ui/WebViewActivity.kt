package com.ixvatra.moneu.ui

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.media.TaggedHolder
import app.resources.HeaderStore
import collection.IndexedMap
import com.bytedance.ttnet.config.g_2
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixvatra.moneu.R_2
import com.ixvatra.moneu.databinding.ActivityWebviewBinding
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import helper.WebActionHelper
import loader.AgentWebLoader
import web.BackInterceptor
import web.ContainerSetup
import web.ScriptBridge
import web.WebAgent
import web.WebFrameContainer
import web.WebViewCreator
import java.lang.ref.WeakReference

class WebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityWebviewBinding
    private var mAgentWeb: WebAgent? = null
    private var api: IWXAPI? = null
    private val APP_ID = "YOUR_WECHAT_APP_ID"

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
        setContentView(binding.root_2)

        val url = intent.getStringExtra("webview_url")
        val title = intent.getStringExtra("webview_title")
        binding.titleTv.text = title

        setCookies(url)

        val isProtocol = TextUtils.equals(
            title,
            getString(R_2.string.localized_online_customer_service)
        )
        if (isProtocol) {
            binding.backBtn.setOnClickListener { onCloseClick(this, it) }
            api = WXAPIFactory.createWXAPI(this, APP_ID)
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
        val agentBuilder = WebAgent()
        val jsInterfaces = IndexedMap<String, Any>()
        agentBuilder.jsInterfaces = jsInterfaces
        agentBuilder.fallbackHandler = null
        agentBuilder.chromeClient = null
        agentBuilder.urlLoader = null
        agentBuilder.webListener = null
        agentBuilder.jsEnabled = true
        agentBuilder.webLayerEnabled = true
        agentBuilder.layoutIndex = -1
        agentBuilder.downloadListener = null
        agentBuilder.activity = this
        agentBuilder.backHandler = null

        val webViewCreator = WebViewCreator()
        webViewCreator.container = null
        webViewCreator.layoutMode = 1
        webViewCreator.host = this
        webViewCreator.useDefaultLayout = true
        webViewCreator.webView = null
        agentBuilder.creator = webViewCreator
        agentBuilder.parentView = null
        agentBuilder.fragment = null
        agentBuilder.openMode = 1

        if (viewViewContent == null) {
            val childContainer = webViewCreator.createContainer()
            webViewCreator.container = childContainer
            (webViewCreator.host as Activity).setContentView(childContainer)
        } else {
            val childContainer = webViewCreator.createContainer()
            webViewCreator.container = childContainer
            viewViewContent.addView(childContainer, params)
        }

        val createdWebView = webViewCreator.webView as WebView?
        val urlLoader = WebActionHelper(14, false)
        urlLoader.webView = createdWebView
        urlLoader.extra = null
        urlLoader.extra = HeaderStore(19)
        val mainLooper = Looper.getMainLooper()
        Handler(mainLooper)
        agentBuilder.urlLoader = urlLoader

        val childContainer = webViewCreator.container as FrameLayout?
        if (childContainer is WebFrameContainer) {
            val createProgressView = ContainerSetup()
            childContainer.initializer = createProgressView
            val context = childContainer.context as Activity
            synchronized(createProgressView) {
                if (!createProgressView.initialized) {
                    createProgressView.initialized = true
                    createProgressView.initialize(childContainer, context)
                }
            }
            childContainer.reloadViewId = -1
            childContainer.errorLayoutRes = 2131558493
            childContainer.setErrorView(null)
        }

        val lifecycleWebView = webViewCreator.webView as WebView?
        val webViewHolder = TaggedHolder(15)
        webViewHolder.target = lifecycleWebView
        agentBuilder.webViewHolder = webViewHolder
        agentBuilder.jsEnabled = true
        agentBuilder.webLayerEnabled = true

        val handler = ScriptBridge()
        handler.agentRef = null
        handler.activityRef = null
        handler.agentRef = WeakReference(agentBuilder)
        handler.activityRef = WeakReference(this)
        jsInterfaces.put("agentWeb", handler)

        if (agentBuilder.fallbackHandler == null) {
            agentBuilder.fallbackHandler = g_2(11)
        }

        val loader = AgentWebLoader()
        loader.isReady = false
        loader.agent = agentBuilder
        loader.ready()
        loader.ready()

        mAgentWeb = agentBuilder

        val forceReload = intent.getBooleanExtra(EXTRA_FORCE_RELOAD, false)
        if (forceReload) {
            mAgentWeb?.creator?.webView?.let {
                val webView = it as WebView
                webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                webView.clearCache(true)
            }
        }

        if (url.isNullOrBlank()) {
            finish()
            return
        }

        mAgentWeb?.urlLoader?.let { pageLoader ->
            val headerStore = pageLoader.extra as HeaderStore
            // 按 scheme://authority 归类请求头
            var origin = ""
            if (TextUtils.isEmpty(url)) {
                origin = url
            } else {
                val parsedUri = try {
                    Uri.parse(url)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    null
                }
                if (parsedUri != null && !TextUtils.isEmpty(parsedUri.scheme) && !TextUtils.isEmpty(parsedUri.authority)) {
                    origin = parsedUri.scheme + "://" + parsedUri.authority
                }
            }
            val headersByOrigin = headerStore.headersByOrigin
            val headerMap: Map<String, String>
            if (headersByOrigin.get(origin) == null) {
                headerMap = IndexedMap()
                headersByOrigin.put(origin, headerMap)
            } else {
                headerMap = headersByOrigin.get(origin) as Map<String, String>
            }
            pageLoader.loadUrl(url, headerMap)
        }

        binding.backBtn.setOnClickListener { onBackPressedClick(this, it) }
    }

    override fun onDestroy() {
        mAgentWeb?.let { aw ->
            aw.webViewHolder?.let { webViewHolder ->
                val webView = webViewHolder.target as WebView?
                webView?.resumeTimers()
                if (webView != null && Looper.myLooper() == Looper.getMainLooper()) {
                    webView.loadUrl("about:blank")
                    webView.stopLoading()
                    webView.handler?.removeCallbacksAndMessages(null)
                    webView.removeAllViews()
                    val parent = webView.parent as ViewGroup?
                    parent?.removeView(webView)
                    webView.webChromeClient = null
                    webView.webViewClient = null
                    webView.tag = null
                    webView.clearHistory()
                    webView.destroy()
                }
            }
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val agentWeb = this.mAgentWeb
        var handled = false
        if (agentWeb != null) {
            var backHandler = agentWeb.backHandler
            if (backHandler == null) {
                val webView = agentWeb.creator.webView as WebView?
                val interceptor = agentWeb.eventInterceptor ?: run {
                    val listener = agentWeb.webListener
                    if (listener is BackInterceptor) {
                        agentWeb.eventInterceptor = listener
                        listener
                    } else {
                        null
                    }
                }
                val newBackHandler = WebActionHelper(13, false)
                newBackHandler.webView = webView
                newBackHandler.extra = interceptor
                agentWeb.backHandler = newBackHandler
                backHandler = newBackHandler
            }
            val handledBack = if (keyCode == KeyEvent.KEYCODE_BACK) {
                backHandler.handleBack()
            } else {
                false
            }
            if (handledBack) {
                handled = true
            }
        }
        if (handled) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        mAgentWeb?.let { aw ->
            aw.webViewHolder?.let { webViewHolder ->
                val webView = webViewHolder.target as WebView?
                webView?.let { wv ->
                    wv.onPause()
                    wv.pauseTimers()
                }
            }
        }
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.let { aw ->
            aw.webViewHolder?.let { webViewHolder ->
                val webView = webViewHolder.target as WebView?
                webView?.let { wv ->
                    wv.onResume()
                    wv.resumeTimers()
                }
            }
        }
        super.onResume()
    }

    companion object {
        const val EXTRA_FORCE_RELOAD = "webview_force_reload"

        private fun handleBackPressed(activity: WebViewActivity) {
            activity.mAgentWeb?.let { aw ->
                var backHandler = aw.backHandler
                if (backHandler == null) {
                    val webView = aw.creator.webView as WebView?
                    val interceptor = aw.eventInterceptor ?: run {
                        val listener = aw.webListener
                        if (listener is BackInterceptor) {
                            aw.eventInterceptor = listener
                            listener
                        } else {
                            null
                        }
                    }
                    val newBackHandler = WebActionHelper(13, false)
                    newBackHandler.webView = webView
                    newBackHandler.extra = interceptor
                    aw.backHandler = newBackHandler
                    backHandler = newBackHandler
                }
                if (!backHandler.handleBack()) {
                    activity.finish()
                }
            }
        }

        private fun onBackPressedClick(activity: WebViewActivity, it: View) {
            handleBackPressed(activity)
        }

        private fun onCloseClick(activity: WebViewActivity, it: View) {
            activity.finish()
        }
    }
}
