/*
 * Called after a send attempt throws: cancels the countdown, restores and enables the send button,
 * clears isSending, then toasts the exception message.
 */
package com.ixvatra.moneu.ui

import android.widget.Toast
import com.ixvatra.moneu.R
import com.ixvatra.moneu.utils.CustomToast

internal fun showSendVerificationCodeFailure(activity: LoginActivity, exception: Exception) {
    activity.countdownTimer?.cancel()
    activity.binding.sendVercodeBtn.text = activity.getString(R.string.get_verification_code_text)
    activity.binding.sendVercodeBtn.isEnabled = true
    activity.isSending = false
    CustomToast.show(
        activity,
        activity.getString(
            R.string.send_failed_with_error_message_text,
            exception.message,
        ),
        Toast.LENGTH_SHORT,
    )
}
