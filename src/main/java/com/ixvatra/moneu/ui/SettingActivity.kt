/*
 * Shows the user's settings page, loads the bot-message switch and the language list from the
 * server, and sends changes back. onCreate binds the views, starts the two requests, and connects
 * each row to a handler. Most handlers log a feature_click event through trackFeature and then
 * open another screen. The fields languages and settingKey are filled by the request callbacks and
 * read later by the language sheet and the switch handler, so both stay empty until their response
 * arrives. Logout clears local state, and a language change restarts this screen.
 */
package com.ixvatra.moneu.ui

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.ixvatra.moneu.App
import com.ixvatra.moneu.MainActivity
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.Language
import com.ixvatra.moneu.data.SupportedLanguages
import com.ixvatra.moneu.data.UserSettingInfo
import com.ixvatra.moneu.databinding.ActivitySettingBinding
import com.ixvatra.moneu.event.AICreate
import com.ixvatra.moneu.utils.AppUtils
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.ChatNotificationUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.LanguageUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {
    /**
     * Null until the supportedLanguages response succeeds, and set to null again if that response
     * carries no data. Until then the language sheet opens with no entries.
     */
    private var languages: List<Language>? = null
    /**
     * Server key of the bot-message setting, taken from the first entry of the settings response.
     * While it is blank, setReceiveBotMsg sends nothing.
     */
    private var settingKey = ""

    /**
     * Request body for user/setting/update. The same shape carries the bot-message switch under
     * settingKey and the app language under the key "locale".
     */
    data class SettingReceiveBotMsg(val settingKey: String, val settingValue: String)

    lateinit var binding: ActivitySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_RESIZE shrinks the window when the keyboard opens, and STATE_HIDDEN keeps the
        // keyboard closed when the screen opens.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        // binding must be set before configureDebugUserId and before any request callback, because
        // both write to views through it.
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        configureDebugUserId()

        getSettingInfo()
        getSupportedLanguages()

        // 初始化点击事件
        binding.backBtn.setOnClickListener { onBackClick(it) }
        binding.multipleLanguages.setOnClickListener { onLanguageClick(it) }
        binding.toUserVerificationBtn.setOnClickListener { onIdentityVerificationClick(it) }
        binding.rlAccountManagement.setOnClickListener { onAccountManagementClick(it) }
        binding.toCreateBtn.setOnClickListener { onCreatorAuthClick(it) }
        binding.toFankui.setOnClickListener { onFeedbackClick(it) }
        binding.resourceRedeemBtn.setOnClickListener { onResourceRedeemClick(it) }
        binding.deviceTroubleshootingBtn.setOnClickListener { onDeviceTroubleshootingClick(it) }
        binding.exitLogin.setOnClickListener { onLogoutClick(it) }

        // init
        binding.appVersion.text = AppUtils.getVersionName(this)
        binding.userYisBtn.setOnClickListener { onPrivacyPolicyClick(it) }
        binding.minorModeBtn.setOnClickListener { onMinorModeClick(it) }
        binding.aboutUsBtn.setOnClickListener { onAboutClick(it) }
        binding.sReceiveBotMsg.setOnClickListener { onReceiveBotMsgClick(it) }
        binding.tvLanguage.text = LanguageUtils.langName()
    }

    // Read on each return, so that a verification that has just succeeded shows.
    override fun onResume() {
        super.onResume()
        binding.verificationStatus.text = getString(
            if (SharedPreferencesUtil.getInstance().identityAuth) {
                R.string.verification_status_ok_text
            } else {
                R.string.verification_status_text
            }
        )
    }

    private fun configureDebugUserId() {
        binding.debugUserIdRow.visibility = View.GONE
    }

    private fun getSettingInfo() {
        val res = object : Response<UserSettingInfo>(this) {
            // Only the first returned setting is read. toBoolean is true only for "true" in any
            // letter case, so "TRUE" checks the switch and "1" unchecks it. An empty list checks
            // the switch but leaves settingKey blank, so later toggles are not sent.
            override fun success(info: UserSettingInfo) {
                if (info.data.settings.isNotEmpty()) {
                    val item = info.data.settings[0]
                    settingKey = item.settingKey
                    binding.sReceiveBotMsg.isChecked = item.settingValue.toBoolean()
                } else {
                    binding.sReceiveBotMsg.isChecked = true
                }
            }

            // The generic type is lost at runtime, so each Response supplies a TypeToken for the
            // class the JSON should be parsed into.
            override fun getType(): Type {
                return object : TypeToken<UserSettingInfo>() {}.type
            }
        }

        val params = BaseResult()
        Req.post("/moneu/android/user/setting/get", params, res)
    }

    private fun getSupportedLanguages() {
        val res = object : Response<SupportedLanguages>(this) {
            override fun success(result: SupportedLanguages) {
                languages = result.data?.languages
            }

            override fun getType(): Type = object : TypeToken<SupportedLanguages>() {}.type
        }

        val params = BaseResult()
        Req.post("/moneu/android/common/supportedLanguages", params, res)
    }

    private fun logoutIM() {
        NIMClient.getService(AuthService::class.java).logout()
    }

    /**
     * Order of teardown: release the Bluetooth connection, log out of IM and analytics, wipe
     * stored preferences, and drop the cached chat sessions. Only then does it open login.
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, including this one, so
     * back cannot return to the settings page.
     */
    fun intentLoginUI() {
        BLEConnectV2.getInstance().release()
        logoutIM()
        UmengAnalytics.signOut()
        SharedPreferencesUtil.getInstance().clearAll()
        MsgFragment.clearSessionCache()
        val intent = Intent(this, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * makeRestartActivityTask makes MainActivity the root of a cleared task.
     * overridePendingTransition(0, 0) removes the switch animation so the restart does not show.
     */
    fun restartToMainActivity() {
        MsgFragment.clearSessionCache()
        val componentName = ComponentName(this, MainActivity::class.java)
        val intent = Intent.makeRestartActivityTask(componentName)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * The switch changes only after the server accepts the update, so a failed request leaves the
     * old state shown. Turning it on also asks for notification permission.
     */
    private fun setReceiveBotMsg(ischeck: Boolean) {
        if (settingKey.isBlank()) return

        val params = SettingReceiveBotMsg(
            settingKey = settingKey,
            settingValue = ischeck.toString()
        )
        val res = object : Response<BaseResult>(this) {
            override fun success(t: BaseResult) {
                Log.i("setAutomaticReceive", "code = ${t.code}  key = ${settingKey} check = ${ischeck}")
                binding.sReceiveBotMsg.isChecked = ischeck
                if (ischeck) {
                    ChatNotificationUtils.checkAndRequestNotificationPermission(this@SettingActivity)
                }
            }

            override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
        }

        Req.post("/moneu/android/user/setting/update", params, res)
    }

    /**
     * The server result is only logged. switchLanguage applies the local language whether or not
     * this request succeeds.
     */
    private fun setReceiveLanguage(languageCode: String) {
        val params = SettingReceiveBotMsg(
            settingKey = "locale",
            settingValue = languageCode
        )
        val res = object : Response<BaseResult>(this) {
            override fun success(t: BaseResult) {
                Log.i("ReceiveLanguage", "code = ${t.code}  languageCode = ${languageCode}")
            }

            override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
        }

        Req.post("/moneu/android/user/setting/update", params, res)
    }

    private fun showLanguageListDialog() {
        // Entries without a name or code are dropped first. This keeps the sheet position and the
        // languageList index the same, so position 2 in the sheet is languageList[2].
        val languageList = (languages?.toList() ?: emptyList())
            .filter { !it.displayName.isNullOrEmpty() && !it.code.isNullOrEmpty() }

        val subtitleArray = languageList.map { it.displayName!! }.toTypedArray()

        BottomSheetUtils.showChoiceSheet(
            this,
            getString(R.string.multilingual_environment_text),
            subtitleArray,
            -1,
            true,
            LanguageChoiceListener(
                languageList = languageList,
                activity = this
            )
        )
    }

    /**
     * If the code equals the saved language, for example "en" picked while "en" is saved, nothing
     * is sent or restarted. Otherwise the server is told, the locale is stored, listeners get an
     * AICreate event, and the activity finishes and restarts with its own intent, so its strings
     * reload in the new language.
     */
    fun switchLanguage(languageCode: String) {
        val savedLanguage = LanguageUtils.getSavedLanguage(this)
        if (savedLanguage == languageCode) {
            return
        }

        setReceiveLanguage(languageCode)
        LanguageUtils.setAppLanguage(this, languageCode)
        EventBus.getDefault().post(AICreate(isLanguageChange = true))
        finish()
        // Both transitions are turned off so the finish and the restart look like one in-place
        // refresh.
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * Every settings row reports the same event name. Rows differ only by feature_name, and all
     * carry source "settings".
     */
    private fun trackFeature(feature: String) {
        UmengAnalytics.trackEvent(
            this,
            "feature_click",
            mutableMapOf(
                "feature_name" to feature,
                "source" to "settings"
            )
        )
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) = finish()

    private fun onLanguageClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("language")
        showLanguageListDialog()
    }

    private fun onAccountManagementClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("account_management")
        startActivity(Intent(this, AccountManagementActivity::class.java))
    }

    /**
     * The flag is read at click time, so a verification that completed elsewhere takes effect
     * without reloading this screen.
     */
    private fun onIdentityVerificationClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("identity_verification")
        if (SharedPreferencesUtil.getInstance().identityAuth) {
            CustomToast.show(this, getString(R.string.localized_user_verified))
        } else {
            startActivity(Intent(this, UserAgeVerificationActivity::class.java))
        }
    }

    private fun onCreatorAuthClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("creator_auth")
        val intent = Intent(this, AuthenticationActivity::class.java)
        startActivity(intent)
    }

    private fun onFeedbackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("feedback")
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("webview_url", SharedPreferencesUtil.getInstance().feedbackUrl)
        intent.putExtra("webview_title", getString(R.string.report_and_feedback_text))
        startActivity(intent)
    }

    private fun onResourceRedeemClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("resource_redeem")
        // A blank stored URL shows a toast instead of opening the page.
        val redeemUrl = SharedPreferencesUtil.getInstance().redeemUrl!!
        if (redeemUrl.isBlank()) {
            CustomToast.show(this, getString(R.string.resource_redeem_unavailable_text))
            return
        }

        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("webview_url", redeemUrl)
        intent.putExtra("webview_title", getString(R.string.resource_redeem_text))
        startActivity(intent)
    }

    private fun onDeviceTroubleshootingClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("device_troubleshooting")
        startActivity(Intent(this, DeviceTroubleshootingActivity::class.java))
    }

    /**
     * Logout needs confirmation. Only the agree button of the sheet reaches intentLoginUI.
     */
    private fun onLogoutClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("logout")
        BottomSheetUtils.showBottomSheet(
            this,
            getString(R.string.logout_text),
            getString(R.string.confirm_logout_message_text),
            LogoutConfirmListener(this)
        )
    }

    private fun onPrivacyPolicyClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("privacy_policy")
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("webview_url", SharedPreferencesUtil.getInstance().userPrivacyUrl)
        intent.putExtra("webview_title", getString(R.string.user_privacy_agreement_text))
        startActivity(intent)
    }

    private fun onAboutClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("about")
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("webview_url", SharedPreferencesUtil.getInstance().aboutUrl)
        intent.putExtra("webview_title", getString(R.string.about_moneu_text))
        startActivity(intent)
    }

    /**
     * Sends the opposite of the switch state as read when this listener runs. The displayed state
     * is then set from the server's success callback, not here.
     */
    private fun onReceiveBotMsgClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("receive_bot_message")
        setReceiveBotMsg(!binding.sReceiveBotMsg.isChecked)
    }

    private fun onMinorModeClick(@Suppress("UNUSED_PARAMETER") view: View) {
        trackFeature("minor_mode")
        val intent = Intent(this, MinorModeActivity::class.java)
        startActivity(intent)
    }

    // Handlers for the debug user id row; configureDebugUserId only hides that row.
    private fun runAction(action: () -> Unit, @Suppress("UNUSED_PARAMETER") view: View) = action()

    /**
     * tts_test_mode is an extra read by VoiceSettingActivity.
     */
    private fun openTtsTest(@Suppress("UNUSED_PARAMETER") view: View) {
        startActivity(
            Intent(this, VoiceSettingActivity::class.java).apply {
                putExtra("tts_test_mode", true)
            }
        )
    }

    /**
     * Posting defers the scroll to a later message on the UI thread. By then the layout change
     * from the opened keyboard under ADJUST_RESIZE can be applied.
     */
    private fun onDebugUserIdFocusChange(@Suppress("UNUSED_PARAMETER") view: View, hasFocus: Boolean) {
        if (hasFocus) {
            binding.settingScrollView.post { scrollToDebugUserIdRow() }
        }
    }

    private fun scrollToDebugUserIdRow() {
        // Scrolls to the row's bottom edge, given in its parent's coordinates, so the row sits at
        // the top edge of the visible area.
        binding.settingScrollView.smoothScrollTo(0, binding.debugUserIdRow.bottom)
    }

    /**
     * Returns true only for the Done key, which marks the event as handled. Any other action
     * returns false and keeps the default editor behaviour.
     */
    private fun onDebugUserIdEditorAction(
        action: () -> Unit,
        @Suppress("UNUSED_PARAMETER") view: TextView,
        actionId: Int,
        @Suppress("UNUSED_PARAMETER") event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            action()
            return true
        }
        return false
    }

    /**
     * Holds the filtered list given to the sheet, so a selected position maps straight back to a
     * Language.
     */
    private class LanguageChoiceListener(
        private val languageList: List<Language>, // 语言列表
        private val activity: SettingActivity // 传递 Activity 引用以调用 switchLanguage
    ) : BottomSheetUtils.OnChoiceSelectedListener {

        override fun onChoiceSelected(position: Int, text: String) {
            // 获取选中的语言对象
            val selectedLanguage = languageList.getOrNull(position)

            // 安全地切换语言
            selectedLanguage?.code?.let { languageCode ->
                activity.switchLanguage(languageCode)
            }
        }
    }

    /**
     * Posts a request and sends its outcome to the callback on the main thread. The token and
     * account are read once, before the flow starts. catch only handles errors raised while the
     * request runs and reports them as a network error. Parse errors inside collect are handled
     * separately through runCatching.
     */
    private suspend fun CoroutineScope.postReceiveLanguage(
        url: String,
        requestObj: Any?,
        receiveNotify: Response<BaseResult>
    ) {
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().getAccount()
        return flow<String> {
            // 发送请求并输出响应内容
            postRequest(url, token, account, requestObj)
        }
            .catch {
                // 切换至主线程执行 UI 操作
                withContext(Dispatchers.Main) {
                    receiveNotify.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }.collect { response ->
                // 解析 JSON 响应（需处理异常）
                val result = runCatching {
                    Gson().fromJson(response, receiveNotify.type) as BaseResult
                }

                if (result.isFailure) {
                    Log.e("API", "响应解析失败：$url", result.exceptionOrNull())
                    withContext(Dispatchers.Main) {
                        receiveNotify.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                } else {
                    // code 0 means success and 401 goes to un401. Any other code goes to fail with
                    // the server's message.
                    val receiveNotifyResult = result.getOrThrow()
                    // 处理业务逻辑（仍需确保在主线程）
                    withContext(Dispatchers.Main) {
                        if (receiveNotifyResult.code == 0) {
                            receiveNotify.success(receiveNotifyResult)
                        } else if (receiveNotifyResult.code == 401) {
                            receiveNotify.un401(receiveNotifyResult.message)
                        } else {
                            receiveNotify.fail(receiveNotifyResult.message)
                        }
                    }
                }
            }
    }

    /**
     * A named TypeToken for BaseResult. It yields the same type as the anonymous tokens used by
     * the callbacks above.
     */
    class ReceiveLanguageType : TypeToken<BaseResult>()
}

/**
 * Confirmation callback for the logout sheet. Cancel does nothing, and agree tears down the
 * session through intentLoginUI.
 */
private class LogoutConfirmListener(
    private val activity: SettingActivity
) : BottomSheetUtils.OnButtonClickListener {
    override fun onCancelClick() = Unit

    override fun onAgreeClick() {
        activity.intentLoginUI()
    }
}
