package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.MainActivity
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.databinding.ActivityLoginBinding
import com.ixvatra.moneu.databinding.LoginPopupLayoutBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.LanguageUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.WaitDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.reflect.Type
import kotlinx.coroutines.launch

/**
 * 登录页：手机号验证码登录（可填邀请码）或微信登录。
 *
 * Phone login: the code is sent through sendVerificationCodeRequest (60 s countdown on the button)
 * and the login through DoLoginLaunch, whose LoginCallback stores isLogin and opens redirect_uri or
 * MainActivity. WeChat login sends SendAuth.Req; WXEntryActivity exchanges the code on
 * login/wx/bind and comes back here with isBind and thirdCode: a bound phone means the session is
 * stored and the user is in, otherwise BindPhoneActivity binds one.
 */
class LoginActivity : BaseActivity() {
    lateinit var binding: ActivityLoginBinding
    var countdownTimer: CountDownTimer? = null
    var isSending = false

    @Suppress("SpellCheckingInspection")
    data class PhoneData(val phone: String)

    @Suppress("SpellCheckingInspection")
    data class PhoneCodeRetData(
        val data: String
    ) : BaseResult()

    /**
     * Body of login/withMobile; thirdCode is set only when a WeChat login binds its phone.
     */
    data class BindReq(
        val mobile: String,
        val verification: String,
        val thirdCode: String = "",
        val inviteCode: String = ""
    )

    data class ReceiveLanguageReq(val settingKey: String, val settingValue: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val insetsController = WindowInsetsControllerCompat(window, binding.root)
        insetsController.isAppearanceLightStatusBars = true
        insetsController.isAppearanceLightNavigationBars = true
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyWindowInsets(this, view, insets)
        }

        binding.sendVercodeBtn.setOnClickListener(LoginClickListener(this, 0))
        binding.loginBtn.setOnClickListener(LoginClickListener(this, 1))
        binding.cbReadPersonBtn.setOnClickListener(LoginClickListener(this, 2))
        binding.wechatLogin.setOnClickListener(LoginClickListener(this, 3))

        handleWeChatLogin(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleWeChatLogin(intent)
    }

    /**
     * The answer WXEntryActivity brings back from login/wx/bind.
     */
    private fun handleWeChatLogin(intent: Intent) {
        if (!intent.hasExtra("thirdCode")) return
        val thirdCode = intent.getStringExtra("thirdCode").orEmpty()
        if (intent.getBooleanExtra("isBind", false)) {
            UmengAnalytics.trackEvent(this, "login_result", mapOf("method" to "wechat", "result" to "success"))
            SharedPreferencesUtil.getInstance().putBoolean("isLogin", true)
            setReceiveLanguage()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            val bind = Intent(this, BindPhoneActivity::class.java)
            bind.putExtra("thirdCode", thirdCode)
            bind.putExtra("inviteCode", binding.inviteCodeEt.text.toString().trim())
            startActivity(bind)
        }
    }

    /**
     * Tells the server the app language, so its answers come in that language. The request
     * outlives this screen, which finishes right after the login.
     */
    fun setReceiveLanguage() {
        val params = ReceiveLanguageReq("locale", LanguageUtils.getServerLang())
        Req.post("/moneu/android/user/setting/update", params, object : Response<BaseResult>(applicationContext) {
            override fun success(t: BaseResult) {
            }

            override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
        })
    }

    internal fun sendVerificationCodeCallback() = SendVerificationCodeResponse(this)

    internal fun sendVerificationCodeError(e: Exception) = showSendVerificationCodeFailure(this, e)

    private fun startCountdown() {
        countdownTimer = startSendCodeCountdown(binding.sendVercodeBtn) { isSending = it }
    }

    /**
     * The agreement must be accepted before any login; the popup offers to accept it.
     */
    private fun checkAgreement(): Boolean {
        if (binding.cbReadPerson.isChecked) return true
        showPrivacyPopup()
        return false
    }

    private fun showPrivacyPopup() {
        val sheet = BottomSheetDialog(this)
        val popup = LoginPopupLayoutBinding.inflate(LayoutInflater.from(this))
        popup.titleText.text = getString(R.string.user_privacy_agreement)
        popup.descriptionText.text = getString(R.string.confirm_login_read_agreed_text)
        popup.agreeButton.setOnClickListener { onPrivacyAgreeClick(this, sheet, it) }
        popup.cancelButton.setOnClickListener { onSheetButtonClick(sheet, it) }
        sheet.setContentView(popup.root)
        sheet.show()
    }

    override fun onResume() {
        super.onResume()
        binding.welcomeView.startAnimating()
    }

    override fun onPause() {
        binding.welcomeView.stopAnimating()
        super.onPause()
    }

    override fun onDestroy() {
        countdownTimer?.cancel()
        super.onDestroy()
    }

    companion object {
        private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

        /**
         * Keeps the form clear of the status bar, the navigation bar and the keyboard.
         */
        @JvmStatic
        fun applyWindowInsets(activity: LoginActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            return insets
        }

        @JvmStatic
        fun onSendCodeClick(activity: LoginActivity, view: View) {
            val phone = activity.binding.etPhone.text.toString()
            if (phone.isEmpty()) {
                CustomToast.show(activity, activity.getString(R.string.please_enter_phone_number_text))
                return
            }
            // A click during a running countdown sends no new code.
            if (!activity.isSending) {
                activity.lifecycleScope.launch { activity.sendVerificationCodeRequest(phone) }
            }
            activity.startCountdown()
        }

        @JvmStatic
        fun onLoginClick(activity: LoginActivity, view: View) {
            val phone = activity.binding.etPhone.text.toString()
            val code = activity.binding.etPwd.text.toString()
            if (phone.isEmpty()) {
                CustomToast.show(activity, activity.getString(R.string.please_enter_phone_number_text))
                return
            }
            if (code.isEmpty()) {
                CustomToast.show(activity, activity.getString(R.string.verification_code_cannot_be_empty_text))
                return
            }
            if (!activity.checkAgreement()) return
            UmengAnalytics.trackEvent(activity, "login_click", mapOf("method" to "phone"))
            WaitDialog.show(activity, activity.getString(R.string.logging_in_text))
            activity.lifecycleScope.launch { DoLoginLaunch(phone, code, activity)() }
        }

        /**
         * Opens the user agreement and privacy policy.
         */
        @JvmStatic
        fun onPrivacyAgreementClick(activity: LoginActivity, view: View) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("webview_url", SharedPreferencesUtil.getInstance().userPrivacyUrl)
            intent.putExtra("webview_title", activity.getString(R.string.user_privacy_agreement))
            activity.startActivity(intent)
        }

        @JvmStatic
        fun onWeChatLoginClick(activity: LoginActivity, view: View) {
            if (!activity.checkAgreement()) return
            UmengAnalytics.trackEvent(activity, "login_click", mapOf("method" to "wechat"))
            val api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, false)
            api.registerApp(WECHAT_APP_ID)
            if (!api.isWXAppInstalled) {
                CustomToast.show(activity, activity.getString(R.string.please_install_wechat_client))
                return
            }
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "moneu_login"
            api.sendReq(req)
        }

        /**
         * Agree in the privacy popup: the agreement box is ticked and the analytics consent given.
         */
        @JvmStatic
        fun onPrivacyAgreeClick(activity: LoginActivity, sheet: BottomSheetDialog, view: View) {
            activity.binding.cbReadPerson.isChecked = true
            UmengAnalytics.grantPrivacyConsent(activity)
            sheet.dismiss()
        }

        @JvmStatic
        fun onSheetButtonClick(sheet: BottomSheetDialog, view: View) {
            sheet.dismiss()
        }
    }
}
