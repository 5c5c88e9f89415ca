/*
 * Lets a user who arrived with a third-party login code link a phone number and finish logging in.
 * The user first asks for an SMS code: the phone is encrypted and posted, and a 60-second button
 * countdown starts. The countdown's callback keeps isSending up to date. Login posts the encrypted
 * phone and code together with thirdCode and the invite code. Success sets the isLogin preference
 * and opens MainActivity, while each bind result, success or failure, is sent to analytics.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.core.view.WindowInsetsControllerCompat
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.MainActivity
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.databinding.ActivityBindBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.EncryptedUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import java.lang.reflect.Type

class BindPhoneActivity : BaseActivity() {
    private lateinit var binding : ActivityBindBinding
    /**
     * Filled from the required "thirdCode" extra in onCreate and sent with every bind request.
     */
    private var thirdCode = ""
    private var countdownTimer: CountDownTimer? =null
    /**
     * Written only by the countdown callback: true on each tick, false when the timer finishes.
     */
    private var isSending = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBindBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Dark status bar and navigation bar icons on the light background
        val insetsController = WindowInsetsControllerCompat(window, binding.root)
        insetsController.isAppearanceLightStatusBars = true
        insetsController.isAppearanceLightNavigationBars = true
        // The extra is mandatory, and starting this screen without it throws a
        // NullPointerException here.
        thirdCode = intent.getStringExtra("thirdCode")!!
        // Prefilling only on first creation keeps a recreated activity from overwriting the invite
        // code the user has already edited.
        if (savedInstanceState == null) {
            binding.inviteCodeEt.setText(intent.getStringExtra("inviteCode"))
        }

        binding.backBtn.setOnClickListener(::onBackClick)
        binding.sendVercodeBtn.setOnClickListener(::onSendCodeClick)
        binding.loginBtn.setOnClickListener(::onLoginClick)
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun onSendCodeClick(view: View) {
        val phone = binding.etPhone.text.toString()
        if (phone.isEmpty()) {
            CustomToast.show(this,getString(R.string.please_enter_phone_number_text))
            return
        }
        // A new code is requested only when no countdown is running. The countdown starts as soon
        // as the request is posted, without waiting for the server's reply.
        if (!isSending) {
            send(phone)
        }
        startCountdown()
    }

    fun onLoginClick(view: View) {
        bind()
    }

    /**
     * Only the code is checked for emptiness. Both phone and code are encrypted with the public
     * key, and the invite code goes out even when it is empty.
     */
    private fun bind() {
        val code = binding.etPwd.text.toString()
        if (code.isEmpty()) {
            CustomToast.show(this,getString(R.string.verification_code_cannot_be_empty_text))
            return
        }
        val mobile = EncryptedUtils.encryptWithPublicKey(binding.etPhone.text.toString())
        val verification = EncryptedUtils.encryptWithPublicKey(code)
        val inviteCode = binding.inviteCodeEt.text.toString().trim()
        // For example, an invite code of "AB12 " trims to "AB12" and gives has_invite_code = 1.
        // The same map is reused in the result events, with a "result" entry added.
        val params = mapOf("has_invite_code" to if (inviteCode.isNotEmpty()) 1 else 0)
        UmengAnalytics.trackEvent(this, "phone_bind_click", params)
        Req.post("/moneu/android/login/withMobile",
            LoginActivity.BindReq(mobile, verification, thirdCode, inviteCode),
            object: Response<BaseResult>(this@BindPhoneActivity) {
                override fun success(t: BaseResult) {
                    UmengAnalytics.trackEvent(this@BindPhoneActivity, "phone_bind_result",
                        params + ("result" to "success")
                    )
                    UmengAnalytics.trackEvent(this@BindPhoneActivity, "login_result", mapOf(
                        "method" to "wechat", "result" to "success"
                    ))
                    // The isLogin flag is set before MainActivity starts.
                    SharedPreferencesUtil.getInstance().putBoolean("isLogin", true)
                    val intent = Intent(this@BindPhoneActivity, MainActivity::class.java)
                    this@BindPhoneActivity.startActivity(intent)
                    // Finishing here keeps Back from returning to the bind form after login.
                    this@BindPhoneActivity.finish()
                }
                override fun fail(msg: String) {
                    UmengAnalytics.trackEvent(this@BindPhoneActivity, "phone_bind_result",
                        params + ("result" to "fail"))
                    UmengAnalytics.trackEvent(this@BindPhoneActivity, "login_result", mapOf(
                        "method" to "wechat",
                        "result" to "fail",
                        "error_code" to "phone_bind_failed"
                    ))
                    CustomToast.show(this@BindPhoneActivity, msg)
                }
            })
    }

    private fun send(phone: String) {
        val encryptedPhone = EncryptedUtils.encryptWithPublicKey(phone)
        Req.post("/moneu/android/login/sendMobileVerification",
            LoginActivity.PhoneData(encryptedPhone),
            object: Response<LoginActivity.PhoneCodeRetData>(this@BindPhoneActivity) {
                // Gives the response handler the full generic type of the reply, which it cannot
                // get at runtime from the type parameter alone.
                override fun getType(): Type {
                    return object :TypeToken<LoginActivity.PhoneCodeRetData>() {}.type
                }

                // The reply body is not used; the countdown already running is the only feedback
                // the user gets.
                override fun success(t: LoginActivity.PhoneCodeRetData) {
                }
            })
    }

    private fun startCountdown() {
        // The timer is kept so onDestroy can cancel it.
        countdownTimer = startSendCodeCountdown(binding.sendVercodeBtn) { isSending = it }
    }

    override fun onDestroy() {
        // Cancelling stops later ticks from writing to the button of a destroyed activity.
        countdownTimer?.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Animation runs only while the screen is in the foreground and is stopped again in
        // onPause.
        binding.welcomeView.startAnimating()
    }

    override fun onPause() {
        binding.welcomeView.stopAnimating()
        super.onPause()
    }
}

/**
 * The 60 s wait of the send-code button on the login and bind screens: the button shows the
 * seconds left and stays disabled until the end. sending(true) on each tick, sending(false) at the
 * end, so a click during the wait sends no new code.
 */
internal fun startSendCodeCountdown(button: TextView, sending: (Boolean) -> Unit): CountDownTimer =
    object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the fraction, so 42,700 ms left shows 42.
            val secondsLeft = (millisUntilFinished / 1000).toInt()
            button.text = button.context.getString(R.string.seconds_after_send, secondsLeft)
            button.isEnabled = false
            sending(true)
        }

        override fun onFinish() {
            button.text = button.context.getString(R.string.get_verification_code_text)
            button.isEnabled = true
            sending(false)
        }
    }.start()
