/*
 * Callback for verification-code replies on LoginActivity. Success only toasts a confirmation.
 * Failure resets the countdown, send button and isSending the same way
 * showSendVerificationCodeFailure does, but it toasts the server message.
 */
package com.ixvatra.moneu.ui

import android.widget.Toast
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.CustomToast
import java.lang.reflect.Type

internal class SendVerificationCodeResponse(private val activity: LoginActivity) :
    Response<LoginActivity.PhoneCodeRetData>(activity) {
    override fun success(t: LoginActivity.PhoneCodeRetData) {
        CustomToast.show(
            activity,
            activity.getString(R.string.verification_code_sent_success_text),
            Toast.LENGTH_SHORT
        )
    }
    override fun fail(msg: String) {
        activity.countdownTimer?.cancel()
        activity.binding.sendVercodeBtn.text =
            activity.getString(R.string.get_verification_code_text)
        activity.binding.sendVercodeBtn.isEnabled = true
        activity.isSending = false
        CustomToast.show(activity, msg, Toast.LENGTH_SHORT)
    }
    /**
     * Callers such as fetchCommonLinks read this as response.type to choose Gson's target type.
     */
    override fun getType(): Type {
        return PhoneCodeRetDataTypeToken().type
    }
}
