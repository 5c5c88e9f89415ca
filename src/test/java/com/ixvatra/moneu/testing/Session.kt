package com.ixvatra.moneu.testing

import com.ixvatra.moneu.api.HttpCallback
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.utils.SharedPreferencesUtil

/** Where a test starts: signed out, or signed in afresh at the backend stand-in. */
object Session {
    /**
     * Forgets what an earlier test stored: SharedPreferencesUtil is a process-wide singleton that
     * keeps the first test's preferences, so a test starts signed out only after this.
     */
    fun signedOut() {
        SharedPreferencesUtil.getInstance().clearAll()
    }

    /**
     * Signs in by phone with a session of this test's own (an old one is not reused), the way the
     * login screen does (login/withMobile; Req keeps the session cookies, isLogin is set).
     */
    fun logIn() {
        signedOut()
        var failure: String? = null
        Req.post(
            "/moneu/android/login/withMobile",
            mapOf("mobile" to "enc-phone", "verification" to "enc-code", "inviteCode" to ""),
            object : HttpCallback() {
                override fun onSuc(result: BaseResponse<*>?) = Unit
                override fun onFail(msg: String?) {
                    failure = msg ?: "login failed"
                }
            }
        )
        ToyRun.runUntil { failure != null || SharedPreferencesUtil.getInstance().getString("userToken", "").isNotEmpty() }
        check(failure == null) { failure!! }
        SharedPreferencesUtil.getInstance().putBoolean("isLogin", true)
    }
}
