/*
 * Handles the outcome of a phone login for a LoginActivity. Both paths close the wait dialog and
 * log a login_result event. Success marks the user as logged in and leaves the screen, while
 * failure shows the message in a toast.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.net.Uri
import com.ixvatra.moneu.MainActivity
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.WaitDialog

class LoginCallback(private val activity: LoginActivity) :
    Response<BaseResult>(activity) {
    override fun success(t: BaseResult) {
        WaitDialog.dismiss()
        UmengAnalytics.trackEvent(activity, "login_result", mapOf("method" to "phone", "result" to "success"))
        SharedPreferencesUtil.getInstance().putBoolean("isLogin", true)
        activity.setReceiveLanguage()
        // A non-empty redirect_uri extra is opened as a VIEW intent; otherwise MainActivity
        // starts, and either way the login screen finishes.
        val redirectUri = activity.intent.getStringExtra("redirect_uri")
        if (!redirectUri.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(redirectUri))
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
        }
        activity.finish()
    }

    override fun fail(msg: String) {
        WaitDialog.dismiss()
        UmengAnalytics.trackEvent(activity, "login_result", mapOf("method" to "phone", "result" to "fail"))
        CustomToast.show(activity, msg, 0)
    }
}
