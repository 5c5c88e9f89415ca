/*
 * Starts a mobile-number login. It encrypts the phone and code with a public key, reads the invite
 * code from the activity, and launches DoLoginPost on IO in Req.mainScope, with a LoginCallback
 * bound to the activity.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.utils.EncryptedUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DoLoginLaunch(
    private val phone: String,
    private val code: String,
    private val activity: LoginActivity
) {

    suspend operator fun invoke() {
        try {
            val encodePhone = EncryptedUtils.encryptWithPublicKey(phone)
            val encodeCode = EncryptedUtils.encryptWithPublicKey(code)
            val inviteCode = activity.binding.inviteCodeEt.text.toString()

            val requestObj = LoginActivity.BindReq(encodePhone, encodeCode, inviteCode = inviteCode)
            val callback = LoginCallback(activity)
            // launch returns at once, so the catch below only covers encryption and request setup;
            // network errors are handled inside DoLoginPost.
            Req.mainScope.launch(Dispatchers.IO) {
                DoLoginPost("/moneu/android/login/withMobile", requestObj, callback)(this)
            }
        } catch (e: Exception) {
            // showLoginError works on the activity, so it runs on Main.
            withContext(Dispatchers.Main) {
                showLoginError(activity, e)
            }
        }
    }
}
