package com.ixvatra.moneu.testing

import com.ixvatra.moneu.api.HttpCallback
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.utils.SharedPreferencesUtil

/**
 * Signs in at the backend stand-in the way the login screen does (login/withMobile; Req keeps the
 * session cookies), for tests that start behind the login.
 */
object SignIn {
    fun phone() {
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
