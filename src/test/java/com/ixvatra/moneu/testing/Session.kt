package com.ixvatra.moneu.testing

import androidx.test.core.app.ApplicationProvider
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.EncryptedUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil

/**
 * A logged-in user of the backend stand-in (which keeps one phone account for every phone login
 * until it logs off), for tests of the screens behind the login.
 */
object Session {
    /**
     * Logs in by phone code with the request the login screen sends; the session cookies land
     * where the app keeps them, and isLogin is set as the login screen sets it.
     */
    fun logIn(phone: String = "13800000000") {
        var outcome: String? = null
        val body = mapOf(
            "mobile" to EncryptedUtils.encryptWithPublicKey(phone),
            "verification" to EncryptedUtils.encryptWithPublicKey("246810")
        )
        Req.post("/moneu/android/login/withMobile", body, object : Response<BaseResult>(ApplicationProvider.getApplicationContext()) {
            override fun success(result: BaseResult) {
                SharedPreferencesUtil.getInstance().putBoolean("isLogin", true)
                outcome = "ok"
            }

            override fun fail(msg: String) {
                outcome = "refused: $msg"
            }
        })
        Screens.waitUntil { outcome != null }
        check(outcome == "ok") { "login $outcome" }
    }
}
