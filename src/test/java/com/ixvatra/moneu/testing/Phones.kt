package com.ixvatra.moneu.testing

import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import org.robolectric.shadows.ShadowBuild

/**
 * One of two phones in a test of play between two people: the stand-in keeps one account per device (the app's
 * "mobile" header), so each phone signs in from its own device model and gets its own account and IM account.
 * The app holds one session at a time; [use] makes it this phone's (its cookies, its IM login), as if the test
 * picked up that phone.
 */
class Phone(private val model: String) {
    private var token = ""
    private var account = ""
    var imAccount = ""
        private set
    private var imToken = ""

    /** Signs in from this phone and reads its IM account from user/info. */
    fun signIn(): Phone {
        ShadowBuild.setModel(model)
        val prefs = SharedPreferencesUtil.getInstance()
        prefs.putString("userToken", "")
        prefs.saveAccount("")
        Session.logIn()
        token = prefs.getString("userToken", "")
        account = prefs.getAccount()
        val info = Accounts.myUserInfo()
        imAccount = info["imAccountId"].asString
        imToken = info["imToken"].asString
        return this
    }

    /** Puts this phone's session in the app and logs its IM account in, which hands it the messages waiting for it. */
    fun use() {
        ShadowBuild.setModel(model)
        val prefs = SharedPreferencesUtil.getInstance()
        prefs.putString("userToken", token)
        prefs.saveAccount(account)
        prefs.saveImAccount(imAccount)
        var loggedIn = false
        NIMClient.getService(AuthService::class.java).login(LoginInfo(imAccount, imToken, "stand-in"))
            .setCallback(object : RequestCallback<LoginInfo> {
                override fun onSuccess(param: LoginInfo?) {
                    loggedIn = true
                }

                override fun onFailed(code: Int) = error("IM login failed: $code")
                override fun onException(exception: Throwable?) = throw exception!!
            })
        ToyRun.runUntil { loggedIn }
        ToyRun.runFor(500)
    }
}
