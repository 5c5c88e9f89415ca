/*
 * Acts as the app's root screen: it hosts the main fragment, starts the speech engine, the IM SDK
 * and a WebSocket connection, and fires one-off requests for app version, blind-box notice and
 * common links. Profile updates from UserProfileStore drive IM login. Socket messages are
 * broadcast on EventBus, and chat messages also raise a notification and a forced unread-count
 * refresh. Unread-count fetches share one in-flight job, a pending-replay flag and a 30-second
 * cache. The blind-box popup is held back until the minor-mode dialog has been answered. onDestroy
 * cancels every stored job and unregisters the observers registered in onCreate.
 */
package com.ixvatra.moneu

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.azhon.appupdate.manager.DownloadManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.WebSocketManager
import com.ixvatra.moneu.data.AppInfo
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ChatSessionStore
import com.ixvatra.moneu.data.CommonLink
import com.ixvatra.moneu.data.ResourceNotification
import com.ixvatra.moneu.data.SseResponse
import com.ixvatra.moneu.data.UnreadMessage
import com.ixvatra.moneu.data.UserInfo
import com.ixvatra.moneu.data.UserProfileStore
import com.ixvatra.moneu.event.MessageStatus
import com.ixvatra.moneu.event.UpdateMsgUnreadEvent
import com.ixvatra.moneu.event.WebSocketBotMessageEvent
import com.ixvatra.moneu.event.WebSocketStateMessageEvent
import com.ixvatra.moneu.service.AudioReactiveService
import com.ixvatra.moneu.ui.ExclusiveCardActivity
import com.ixvatra.moneu.ui.MainFragment
import com.ixvatra.moneu.ui.MinorModeActivity
import com.ixvatra.moneu.ui.WebViewActivity
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.ChatNotificationUtils
import com.ixvatra.moneu.utils.DebugUserAuth
import com.ixvatra.moneu.utils.LanguageUtils
import com.ixvatra.moneu.utils.PendingChatDeletionManager
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.runWithIdentityAuthCheck
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.yokeyword.fragmentation.SupportActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ChatMsgWsEvent
import unnamed.MsgServerChatDataWsEvent
import unnamed.SseDataParser

/**
 * 应用主Activity
 * 
 * 职责：
 * 1. 作为Fragmentation框架的根容器
 * 2. 管理全局状态栏样式
 * 3. 加载主Fragment
 * 4. 初始化核心服务
 * 5. 加载公共链接配置
 */
class MainActivity : SupportActivity() {

    /**
     * Holds the cache window for unread-count fetches.
     */
    companion object {
        /**
         * 30_000 ms is 30 s; a non-forced loadMessageStatus within this time after a success sends
         * no request.
         */
        private const val MESSAGE_STATUS_CACHE_TTL_MS = 30_000L
    }

    /**
     * Log tag used by every Log call in this activity except the deep-link and parser logs.
     */
    internal val TAG = "MainActivity"
    
    /**
     * WebSocket管理器
     */
    private lateinit var webSocketManager: WebSocketManager
    /**
     * Request jobs are kept so onDestroy can cancel any that are still running.
     */
    private var commonLinksJob: Job? = null
    private var appVersionJob: Job? = null
    private var resourceNotificationJob: Job? = null
    /**
     * Also acts as the busy marker for unread-count fetches: while it is active, a new
     * loadMessageStatus sends nothing, and completeMessageStatusRefresh resets it to null.
     */
    private var messageStatusJob: Job? = null

    /**
     * Time of the last successful unread-count fetch; 0 means none yet, which turns the cache
     * check off.
     */
    private var lastMessageStatusSuccessAtMs: Long = 0L
    /**
     * Set when a forced refresh arrives while a fetch is in flight; it is replayed at most once
     * when that fetch completes.
     */
    private var pendingForcedMessageStatusRefresh = false
    
    // 未成年模式弹窗相关
    private var minorModeDialog: AlertDialog? = null
    /**
     * Preference key shared by the minor-mode dialog and the blind-box gating; it is written only
     * by the dialog's two buttons.
     */
    private val keyHasSeenDialog = "has_seen_minor_mode_dialog"
    /**
     * The last account|token|avatar|nickname string sent to loginIM; it starts empty, so the first
     * profile with credentials always logs in.
     */
    private var lastHandledImIdentity: String = ""

    /**
     * Kept as a field because onDestroy must pass this same instance to unregister it.
     */
    private val imInitObserver = Observer<Boolean> { success: Boolean? -> Log.d(TAG, "IM SDK初始化结果：$success") }

    private val imOnlineStatusObserver = Observer<StatusCode> { code: StatusCode? ->
        if (code != null) {
            Log.d(TAG, "IM在线状态：${code.desc}")
            // Only logged; no login is retried from here.
            if (code.wontAutoLogin()) {
                Log.w(TAG, "IM自动登录失败，需重新登录：${code.desc}")
            }
        } else {
            Log.w(TAG, "IM在线状态回调为空")
        }
    }

    /**
     * Language is applied before super.onCreate and before any layout or fragment is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LanguageUtils.setAppLanguage(this)

        super.onCreate(savedInstanceState)

        // 注册EventBus订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // 初始化状态栏（透明化）
        initStatusBar()
        
        // initStatusBar must run before this call, because Window.requestFeature is rejected once
        // content has been set.
        setContentView(R.layout.activity_main)

        // 监听资料更新
        ChatSessionStore.prepareForCurrentAccount(this)
        // Chat sessions and the user profile are each bound to the current account before they are
        // refreshed; the profile collector is attached before its refresh.
        ChatSessionStore.refresh(this, false)
        observeUserProfile()
        UserProfileStore.prepareForCurrentAccount()
        UserProfileStore.refresh(this, false)

        // 初始化根Fragment
        initRootFragment()
        
        // 初始化核心服务（IM等）
        initCoreServices()

        // Pairs with handleAck in handleWebSocketMessage, which sees every parsed socket message.
        PendingChatDeletionManager.retryResolved(applicationContext)

        // 加载应用版本信息
        loadAppVersion()

        // This assigns the lateinit webSocketManager that onDestroy releases, so it has to run in
        // onCreate.
        initWebSocket()

        // Its popup may be stashed until the minor-mode dialog shown below is answered.
        loadBoxNotification()

        // 处理深度链接
        handleDeepLink(intent)

        // 检查并显示未成年模式弹窗（首次启动时）
        checkAndShowMinorModeDialog()

        // 加载公共链接配置
        getCommonLinks()
    }
    
    /**
     * A reused instance receives new links here; setIntent makes later getIntent calls return the
     * new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // 处理新的深度链接
        setIntent(intent)
        handleDeepLink(intent)
    }
    
    /**
     * 处理深度链接，根据URL参数决定跳转目标
     */
    private fun handleDeepLink(intent: Intent?) {
        val data = intent?.data
        Log.i("HandleDeepLink", "handleDeepLink: $data")
        if (data != null && 
            data.scheme == "moneu" && 
            data.host == "openapp") {
            
            // 判断是否是专属卡链接（通过serialNum参数）
            val serialNum = data.getQueryParameter("serialNum")
            if (!serialNum.isNullOrEmpty()) {
                Log.i("HandleDeepLink", "检测到专属卡链接，跳转到专属卡页面: serialNum=$serialNum")
                val exclusiveIntent = Intent(this, ExclusiveCardActivity::class.java)
                exclusiveIntent.data = data
                startActivity(exclusiveIntent)
                return
            }
        }
    }

    private fun initStatusBar() {
        // Removes the title bar; this must precede setContentView.
        window.requestFeature(android.view.Window.FEATURE_NO_TITLE)
        val window: Window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // These layout flags let content extend under the status bar, which, together with the
        // transparent colours below, gives an edge-to-edge window.
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    /**
     * 初始化根Fragment
     */
    private fun initRootFragment() {
        // 检查Fragment是否已存在（避免重复创建）
        if (findFragment(MainFragment::class.java) == null) {
            // On recreation the fragment manager may already restore MainFragment, and this check
            // stops a second copy being loaded.
            loadRootFragment(R.id.content, MainFragment.newInstance())
        }
    }

    /**
     * 初始化核心服务
     * - 语音引擎初始化
     * - IM SDK初始化
     */
    private fun initCoreServices() {
        // 初始化语音识别引擎
        SpeechEngineGenerator.PrepareEnvironment(applicationContext, application)
        
        // 初始化IM SDK
        initIMSDK()
    }

    /**
     * 初始化网易云IM SDK
     */
    private fun initIMSDK() {
        // The observers below are registered with true and are removed in onDestroy with false,
        // using the same instances.
        NIMClient.initSDK()
        
        // 注册SDK生命周期观察者
        NIMClient.getService(SdkLifecycleObserver::class.java)
            .observeMainProcessInitCompleteResult(imInitObserver, true)
        
        // 注册IM在线状态监听
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus(imOnlineStatusObserver, true)
    }


    private fun observeUserProfile() {
        // whenStarted pauses collection while the activity is below STARTED, so profiles are
        // handled only while it is visible.
        lifecycleScope.launch {
            whenStarted {
                UserProfileStore.state.collect { state ->
                    val info = state.profile
                    // Emissions without a profile are ignored.
                    if (info != null) {
                        handleUserProfile(info)
                    }
                }
            }
        }
    }

    internal fun handleUserProfile(info: UserInfo) {
        // The debug user id wins, and the stored account is used only when that id is blank.
        val account = DebugUserAuth.savedUserId().ifBlank {
            SharedPreferencesUtil.getInstance().account
        }
        UmengAnalytics.signIn(account)

        val im = info.imAccountId
        val imt = info.imToken
        // Returning before the identity check leaves lastHandledImIdentity unchanged, so a later
        // emission carrying credentials still logs in.
        if (im.isNullOrBlank() || imt.isNullOrBlank()) {
            Log.e(TAG, "IM账号或Token为空，登录失败：account=$im")
            return
        }
        // For example, account "a", token "t", avatar "u" and nickname "n" give "a|t|u|n". An
        // identical string returns early, while a changed avatar or nickname triggers a new login
        // and profile update.
        val imIdentity = listOf(im, imt, info.avatar, info.nickName).joinToString("|")
        if (imIdentity == lastHandledImIdentity) return
        lastHandledImIdentity = imIdentity
        val avatar = info.avatar
        // The blank-name fallback is applied after the identity string was built from the raw
        // nickname.
        val nickName = info.nickName.ifBlank { getString(R.string.localized_user_name) }
        loginIM(im, imt, avatar, nickName)
    }

    /**
     * IM登录
     */
    private fun loginIM(account: String, token: String, avatar: String, name: String) {
        val loginInfo = LoginInfo(account, token, "YOUR_NIM_APP_KEY")
        Log.d(TAG, "发起IM登录：account=$account")

        // Login is asynchronous, and the profile update runs only in onSuccess. Since
        // lastHandledImIdentity is already set, an unchanged profile does not repeat the login
        // after a failure.
        NIMClient.getService(AuthService::class.java).login(loginInfo).setCallback(object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {
                Log.d(TAG, "IM登录成功：account=${param?.account}")
                updateIMUserInfo(avatar, name)
            }
            
            override fun onFailed(code: Int) {
                Log.e(TAG, "IM登录失败，错误码：$code")
            }
            
            override fun onException(exception: Throwable) {
                Log.e(TAG, "IM登录异常", exception)
            }
        })
    }

    /**
     * 更新IM用户信息（昵称和头像）
     */
    private fun updateIMUserInfo(avatar: String, name: String) {
        // Runs on the IO dispatcher in lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val fields = mapOf<UserInfoFieldEnum, Any>(
                UserInfoFieldEnum.Name to name,
                UserInfoFieldEnum.AVATAR to avatar
            )
            NIMClient.getService(UserService::class.java).updateUserInfo(fields)
        }
    }

    /**
     * 获取公共链接配置
     *
     */
    private fun getCommonLinks() {
        // Each link field from the response is saved to preferences in a single call, in the order
        // saveCommonLinkData takes them.
        commonLinksJob = Req.get("/moneu/android/common/commonLinks", object : Response<CommonLink>(this@MainActivity) {
            override fun getType(): Type {
                return object : TypeToken<CommonLink>() {}.type
            }
            override fun success(data: CommonLink) {
                val info = data.data
                SharedPreferencesUtil.getInstance().saveCommonLinkData(
                    info.aboutUrl, info.customerServiceUrl, info.feedbackUrl, info.cloneVoiceAgreement,
                    info.voicePurchaseAgreement, info.voiceRuleDesc, info.memoryRuleDesc,
                    info.voiceDemo, info.userPrivacyUrl, info.redeemUrl, info.downloadUrl,
                    info.ubServiceUrl,
                    info.forceIdentityAuth,
                    info.pageIdentityAuth
                )
                // Reads authHomePage after the save above and passes an empty action, so only the
                // check's own handling has any effect.
                this@MainActivity.runWithIdentityAuthCheck(SharedPreferencesUtil.getInstance().authHomePage) {}
            }
        })
    }

    private fun loadAppVersion() {
        // Only the first entry of infos is used; an empty list ends with a log and no update
        // dialog.
        appVersionJob = Req.post("/moneu/android/common/appVersionInfo", AppInfoReq(), object : Response<AppInfo>(this@MainActivity) {
            override fun getType(): Type {
                return object : TypeToken<AppInfo>() {}.type
            }
            override fun success(data: AppInfo) {
                val info = data.data.infos.firstOrNull() ?: run {
                    Log.d(TAG, "无应用更新信息")
                    return
                }
                Log.d(TAG, "检测到应用更新：version=${info.apkversionname}, size=${info.apksize}")
                DownloadManager.Builder(this@MainActivity).run {
                    apkUrl(info.apkurl)
                    apkName(info.apkname)
                    smallIcon(R.mipmap.icon_app_logo)
                    dialogImage(R.mipmap.appupdate)
                    dialogButtonColor(resources.getColor(R.color.app_primary_dark))
                    dialogProgressBarColor(resources.getColor(R.color.mode_checked))
                    apkVersionCode(info.apkversioncode)
                    // Any non-zero forceUpdate makes the upgrade forced: 1 is forced and 0 is
                    // optional.
                    forcedUpgrade(info.forceUpdate != 0)
                    apkVersionName(info.apkversionname)
                    apkSize(info.apksize)
                    apkDescription(info.apkdescription)
                    build()
                }.download()
            }
        })
    }

    private fun loadBoxNotification() {
        // Only the first notification is used. Null links become empty strings, which showBoxPopup
        // rejects.
        resourceNotificationJob = Req.post("/moneu/android/resource/notification", BaseResponse<String>(), object : Response<ResourceNotification>(this@MainActivity) {
            override fun getType(): Type {
                return object : TypeToken<ResourceNotification>() {}.type
            }
            override fun success(data: ResourceNotification) {
                val item = data.data.notifications.firstOrNull() ?: run {
                    Log.d(TAG, "无盲盒通知信息")
                    return
                }
                Log.d(TAG, "加载盲盒通知：imgUrl=${item.labelLink}, webUrl=${item.link}")
                // If the minor-mode dialog has already been answered, the popup shows now;
                // otherwise it waits in pendingBoxNotification.
                val hasSeenDialog = SharedPreferencesUtil.getInstance().getBoolean(keyHasSeenDialog, false)
                if (hasSeenDialog) {
                    showBoxPopup(item.labelLink.orEmpty(), item.link.orEmpty())
                } else {
                    pendingBoxNotification = Pair(item.labelLink.orEmpty(), item.link.orEmpty())
                    Log.d(TAG, "暂存盲盒弹窗，等待未成年人模式设置完成")
                }
            }
        })
    }

    /**
     * Holds at most one stashed popup as (image URL, web URL); a later response overwrites it.
     */
    private var pendingBoxNotification: Pair<String, String>? = null

    /**
     * Every message is parsed as SseResponse, given to the deletion manager and broadcast. Pack
     * type 13 also raises a chat notification and a forced unread refresh.
     */
    private fun handleWebSocketMessage(message: String) {
        Log.d(TAG, "Received WebSocket message: $message")
        try {
            val sseResponse = Gson().fromJson(message, SseResponse::class.java)
            PendingChatDeletionManager.handleAck(applicationContext, sseResponse)
            EventBus.getDefault().post(WebSocketBotMessageEvent(sseResponse))
            when (sseResponse.packType) {
                13 -> {
                    sendNotification(sseResponse)
                    // The UpdateMsgUnreadEvent posted next is also delivered to
                    // onUpdateMsgUnreadEvent here. If this fetch is still running, that second
                    // call only sets pendingForcedMessageStatusRefresh, so one more fetch follows
                    // when this one finishes.
                    loadMessageStatus(forceRefresh = true)
                    EventBus.getDefault().post(UpdateMsgUnreadEvent(isRefresh = true, refreshMessageStatus = true))
                }
            }
        } catch (e: Exception) {
            // A parse or handling error drops the message after logging it.
            Log.e(TAG, "Error parsing WebSocket message", e)
        }
    }

    /**
     * Runs on the main thread; only events with refreshMessageStatus set trigger a forced fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMsgUnreadEvent(event: UpdateMsgUnreadEvent) {
        if (event.refreshMessageStatus) {
            loadMessageStatus(forceRefresh = true)
        }
    }

    private fun initWebSocket() {
        // The manager gets the application context rather than the activity.
        webSocketManager = WebSocketManager(applicationContext)
        webSocketManager.setMessageListener { message ->
            handleWebSocketMessage(message)
        }
        webSocketManager.setStateListener { state ->
            Log.d(TAG, "WebSocket state changed: $state")
            // Connection state changes are rebroadcast for other screens.
            EventBus.getDefault().post(WebSocketStateMessageEvent(state))
        }
        webSocketManager.connect()
    }
    
    /**
     * Parsing happens in two stages: the outer data string becomes MsgServerChatDataWsEvent, then
     * its content string becomes ChatMsgWsEvent. A failure at either stage is logged and no
     * notification is sent. The notification takes character fields from the inner object and the
     * dialogue text, object id and s2s flag from the outer one.
     */
    private fun sendNotification(message: SseResponse) {
        // 解析外层聊天数据，失败时记录日志并返回null
        val data = message.data
        val event: MsgServerChatDataWsEvent? = try {
            SseDataParser.gson.fromJson(data, object : TypeToken<MsgServerChatDataWsEvent>() {}.type)
        } catch (e: JsonSyntaxException) {
            Log.e("SseParser", "JSON格式错误: ${e.message}, 数据: $data", e)
            null
        } catch (e: JsonParseException) {
            Log.e("SseParser", "解析失败: ${e.message}, 目标类型: ${MsgServerChatDataWsEvent::class.simpleName}", e)
            null
        } catch (e: Exception) {
            Log.e("SseParser", "未知错误: ${e.message}", e)
            null
        }
        if (event != null) {
            // 解析消息内容
            val contentJson = event.content
            val content: ChatMsgWsEvent? = try {
                SseDataParser.gson.fromJson(contentJson, object : TypeToken<ChatMsgWsEvent>() {}.type)
            } catch (e: JsonSyntaxException) {
                Log.e("SseParser", "JSON格式错误: ${e.message}, 数据: $contentJson", e)
                null
            } catch (e: JsonParseException) {
                Log.e("SseParser", "解析失败: ${e.message}, 目标类型: ${ChatMsgWsEvent::class.simpleName}", e)
                null
            } catch (e: Exception) {
                Log.e("SseParser", "未知错误: ${e.message}", e)
                null
            }
            if (content != null) {
                ChatNotificationUtils.sendChatNotification(content.characterName, event.fullDialogueContent, content.characterAvatar, content.chatType, content.version, event.objectId, event.s2sSupport, this)
            }
        }
    }

    /**
     * An in-flight fetch absorbs new calls, and a forced call is recorded for replay. For example,
     * after a success at t=100000, a non-forced call at t=120000 is skipped (20000 < 30000), while
     * one at t=131000 fetches. Forced calls ignore the cache.
     */
    private fun loadMessageStatus(forceRefresh: Boolean = false){
        if (messageStatusJob?.isActive == true) {
            if (forceRefresh) {
                pendingForcedMessageStatusRefresh = true
            }
            return
        }

        val now = System.currentTimeMillis()
        if (!forceRefresh &&
            lastMessageStatusSuccessAtMs != 0L &&
            now - lastMessageStatusSuccessAtMs < MESSAGE_STATUS_CACHE_TTL_MS
        ) {
            return
        }

        messageStatusJob = Req.post("/moneu/android/chat/getMessageStatus", BaseResponse<String>(), object : Response<UnreadMessage>(this@MainActivity) {
            override fun getType(): Type {
                return object : TypeToken<UnreadMessage>() {}.type
            }

            override fun success(data: UnreadMessage) {
                // The cache starts only on success, so failures do not delay the next attempt.
                lastMessageStatusSuccessAtMs = System.currentTimeMillis()
                val count = data.data.unreadMsgCount
                Log.i(TAG, "未读消息数：$count")
                // Subscribers receive the raw unread count.
                EventBus.getDefault().post(MessageStatus(count))
                completeMessageStatusRefresh()
            }

            override fun fail(error: String) {
                completeMessageStatusRefresh()
            }

            override fun un401(message: String) {
                // notifyCaller=false clears the job and drops any pending forced refresh instead
                // of replaying it, and the base 401 handling runs after that.
                completeMessageStatusRefresh(notifyCaller = false)
                super.un401(message)
            }
        })
    }

    /**
     * The job is cleared first so that the replayed loadMessageStatus is not blocked by the
     * in-flight check. The pending flag is reset on every path, so each completion replays at most
     * once.
     */
    private fun completeMessageStatusRefresh(notifyCaller: Boolean = true) {
        messageStatusJob = null
        if (notifyCaller && pendingForcedMessageStatusRefresh) {
            pendingForcedMessageStatusRefresh = false
            loadMessageStatus(forceRefresh = true)
            return
        }
        pendingForcedMessageStatusRefresh = false
    }
    
    /**
     * 检查并显示未成年模式弹窗
     */
    private fun checkAndShowMinorModeDialog() {
        // 检查用户是否已经看过弹窗
        val hasSeenDialog = SharedPreferencesUtil.getInstance().getBoolean(keyHasSeenDialog, false)
        
        // The dialog keeps appearing on each creation until one of its buttons stores the flag.
        if (!hasSeenDialog) {
            showMinorModeDialog()
        }
    }
    
    /**
     * 显示未成年模式弹窗
     */
    private fun showMinorModeDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_minor_mode, null)
        minorModeDialog = AlertDialog.Builder(this, R.style.AdDialogStyle)
            .setView(view)
            .create()
        
        // 设置按钮点击事件
        val btnStart = view.findViewById<TextView>(R.id.btnStartMinorMode)
        val btnKnow = view.findViewById<TextView>(R.id.btnIKnow)
        
        // Both buttons store the flag before calling showPendingBoxPopup, which checks that flag
        // again.
        btnStart.setOnClickListener {
            // 标记用户已看过弹窗
            SharedPreferencesUtil.getInstance().putBoolean(keyHasSeenDialog, true)
            
            // 跳转到未成年模式选择页面
            val intent = Intent(this, MinorModeActivity::class.java)
            startActivity(intent)
            minorModeDialog?.dismiss()
            
            // 显示暂存的盲盒弹窗
            showPendingBoxPopup()
        }
        
        btnKnow.setOnClickListener {
            // 标记用户已看过弹窗
            SharedPreferencesUtil.getInstance().putBoolean(keyHasSeenDialog, true)
            minorModeDialog?.dismiss()
            
            // 显示暂存的盲盒弹窗
            showPendingBoxPopup()
        }
        
        minorModeDialog?.show()
    }
    
    /**
     * 显示暂存的盲盒弹窗
     */
    internal fun showPendingBoxPopup() {
        // The stash is cleared after showing, so a stashed popup appears once.
        val hasSeenDialog = SharedPreferencesUtil.getInstance().getBoolean(keyHasSeenDialog, false)
        if (hasSeenDialog) {
            pendingBoxNotification?.let {
                Log.d(TAG, "显示暂存的盲盒弹窗")
                showBoxPopup(it.first, it.second)
                pendingBoxNotification = null
            }
        }
    }
    
    /**
     * Dialogs are dismissed to avoid leaking their windows. All four request jobs are cancelled,
     * the socket is released, both IM observers are removed with false, and the BLE singleton is
     * released.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
        minorModeDialog?.dismiss()
        blindBoxDialog?.dismiss()
        minorModeDialog = null
        blindBoxDialog = null
        commonLinksJob?.cancel()
        appVersionJob?.cancel()
        resourceNotificationJob?.cancel()
        messageStatusJob?.cancel()
        commonLinksJob = null
        appVersionJob = null
        resourceNotificationJob = null
        messageStatusJob = null
        webSocketManager.releaseResources()
        NIMClient.getService(SdkLifecycleObserver::class.java)
            .observeMainProcessInitCompleteResult(imInitObserver, false)
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus(imOnlineStatusObserver, false)
        BLEConnectV2.getInstance().release()
        Log.d(TAG, "MainActivity销毁")
    }
    
    // 盲盒弹窗相关
    private var blindBoxDialog: AlertDialog? = null
    
    /**
     * 显示盲盒弹窗
     */
    private fun showBoxPopup(imgUrl: String, webUrl: String) {
        // For example, a notice whose labelLink was null arrives here as "" and shows nothing.
        if (imgUrl.isEmpty() || webUrl.isEmpty()) {
            Log.w(TAG, "盲盒弹窗参数不全：imgUrl=$imgUrl, webUrl=$webUrl")
            return
        }
        
        val view = layoutInflater.inflate(R.layout.blind_boxes_popup_layout, null)
        blindBoxDialog = AlertDialog.Builder(this, R.style.AdDialogStyle)
            .setView(view)
            .create()
        
        val hdBgImg = view.findViewById<ImageView>(R.id.hdBgImg)
        val cancelImg = view.findViewById<ImageView>(R.id.cancelImg)
        
        // 加载图片
        Glide.with(this)
            .load(imgUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(hdBgImg)
        
        // 关闭按钮
        cancelImg.setOnClickListener {
            blindBoxDialog?.dismiss()
        }
        
        // 点击图片打开网页
        hdBgImg.setOnClickListener {
            // WebViewActivity reads the page from "webview_url" and its title from
            // "webview_title".
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("webview_url", webUrl)
            intent.putExtra("webview_title", getString(R.string.localized_open_blind_box))
            startActivity(intent)
            blindBoxDialog?.dismiss()
        }
        
        blindBoxDialog?.show()
    }

    override fun onResume() {
        super.onResume()
        // Each resume passes an empty callback to AudioReactiveService.end, then asks for a
        // non-forced unread fetch that the 30-second cache may skip.
        AudioReactiveService.end { }
        loadMessageStatus(forceRefresh = false)
    }

    /**
     * Request body for loadAppVersion; top defaults to 1.
     */
    data class AppInfoReq(val top: Int = 1)
}
