/*
 * Runs the minor-mode password screen, whose confirm button does one of three things chosen by an
 * intent action type: enter the mode, exit it, or change the password. Entering and exiting check
 * the typed text against the password saved in shared preferences. They then set the enabled flag
 * and post a MinorModeChangedEvent. Setting a new password sends it to the server first. The
 * password is stored locally, and the mode enabled or a success toast shown, only inside the
 * request's success callback.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.databinding.ActivityVerifyPasswordBinding
import com.ixvatra.moneu.event.MinorModeChangedEvent
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus

/**
 * 设置密码页面
 **/
class VerifyPasswordActivity : BaseActivity() {

    /**
     * Inflated on first access, which is the setContentView call in onCreate, so the views exist
     * before initView reads them.
     */
    private val binding by lazy {
        ActivityVerifyPasswordBinding.inflate(layoutInflater)
    }

    /**
     * Request body for the settings update endpoint: one key/value pair.
     */
    data class SettingPassword(
        val settingKey: String,
        val settingValue: String
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        // Action types: 1 enters the mode, 2 exits it and 3 changes the password. The default 0
        // matches no branch, so confirm then does nothing.
        val actionType = intent.getIntExtra("minor_mode_action_type", 0)
        val title = intent.getStringExtra("setting_password_title")
        binding.tvTitle.text = title

        binding.backBtn.setOnClickListener {
            finish()
        }
        binding.tvConfirm.setOnClickListener {
            val password = binding.etImportPassword.text.toString()
            // Read on every tap, so it reflects any password saved since the screen opened.
            val savePwd = SharedPreferencesUtil.getInstance().getString("sava_password", "")
            Log.i("MinorModePassword", "actionType: $actionType")
            when (actionType) {
                1 -> { // 输入密码
                    if (password.isEmpty()) {
                        toast(getString(R.string.please_enter_password_hint_text))
                        return@setOnClickListener
                    }
                    // With no saved password, the first entry becomes the password through the
                    // server, and the mode is enabled only after that request succeeds.
                    if (savePwd!!.isEmpty()) {
                        setMinorModePassword(password)
                        return@setOnClickListener
                    }
                    if (password != savePwd) {
                        toast(getString(R.string.localized_password_error))
                        return@setOnClickListener
                    }
                    SharedPreferencesUtil.getInstance().putBoolean("is_minor_mode_enabled", true)
                    EventBus.getDefault().post(MinorModeChangedEvent(true))
                    finish()
                }

                2 -> { // 退出
                    if (password.isEmpty()) {
                        toast(getString(R.string.please_enter_password_hint_text))
                        return@setOnClickListener
                    }
                    // With no saved password, any non-empty input differs from it, so exiting
                    // fails.
                    if (password != savePwd) {
                        toast(getString(R.string.localized_password_error))
                        return@setOnClickListener
                    }
                    EventBus.getDefault().post(MinorModeChangedEvent(false))
                    SharedPreferencesUtil.getInstance().putBoolean("is_minor_mode_enabled", false)
                    finish()
                }

                3 -> { // 修改密码
                    if (password.isEmpty()) {
                        toast(getString(R.string.please_enter_password_hint_text))
                        return@setOnClickListener
                    }
                    // The old password is not checked here; the new one replaces the saved value
                    // after the server accepts it.
                    setMinorModePassword(password, true)
                }
            }
        }
    }

    /**
     * isChangePassword picks the success effect: false enables the mode and posts the event, true
     * shows a toast instead.
     */
    private fun setMinorModePassword(password: String, isChangePassword: Boolean = false) {
        val displayName = "teenModePwd"
        Log.i("MinorModePassword", "displayName: $displayName")
        val settingPassword = SettingPassword(
            settingKey = displayName,
            settingValue = password
        )
        val url = "/moneu/android/user/setting/update"

        Req.post<BaseResult>(
            url,
            settingPassword,
            object : Response<BaseResult>(this) {
                override fun success(t: BaseResult) {
                    if (!isChangePassword) {
                        SharedPreferencesUtil.getInstance().putBoolean("is_minor_mode_enabled", true)
                        EventBus.getDefault().post(MinorModeChangedEvent(true))
                    } else {
                        val successTips = getString(R.string.change_password_success)
                        CustomToast.show(this@VerifyPasswordActivity, successTips)
                    }
                    // Written only on success, so a failed request keeps the old value and leaves
                    // the screen open.
                    SharedPreferencesUtil.getInstance().putString("sava_password", password)
                    finish()
                }

                override fun getType(): Type {
                    // An anonymous TypeToken subclass keeps the response type available at runtime
                    // for parsing.
                    return object : TypeToken<BaseResult>() {}.type
                }
            }
        )
    }
}
