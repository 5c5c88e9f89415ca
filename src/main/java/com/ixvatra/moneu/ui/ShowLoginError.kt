/*
 * Ends a failed login attempt: it closes the wait dialog, logs a failed login_result event and
 * shows a toast with a localized message built around the exception's message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.R
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.WaitDialog

internal fun showLoginError(activity: LoginActivity, e: Exception) {
    WaitDialog.dismiss()
    UmengAnalytics.trackEvent(activity, "login_result", mapOf("method" to "phone", "result" to "fail"))
    val errorMessage = activity.getString(R.string.login_failed_with_error_message_text, e.message)
    CustomToast.show(activity, errorMessage, 0)
}
