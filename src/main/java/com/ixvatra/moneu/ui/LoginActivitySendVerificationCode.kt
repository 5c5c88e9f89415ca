/*
 * Encrypts a phone number and posts it on the IO dispatcher through postRequest, sending results
 * to the callback from sendVerificationCodeCallback. Successful responses go to a
 * ResponseCollector. Flow errors are reported on the main thread: as unauthorized for an
 * UnauthorizedException or a message containing 401, otherwise as a network failure.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.utils.EncryptedUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch

/**
 * 请求发送验证码
 */
internal suspend fun LoginActivity.sendVerificationCodeRequest(phone: String) {
    try {
        val phoneNumber = EncryptedUtils.encryptWithPublicKey(phone)
        // 请求参数
        val postData = LoginActivity.PhoneData(phoneNumber)
        // 请求回调
        val callBack = sendVerificationCodeCallback()
        // 请求路径
        val url = "/moneu/android/login/sendMobileVerification"
        // 发起请求
        Req.mainScope.launch(Dispatchers.IO) {
            // The token is read inside the coroutine, so preferences are accessed off the main
            // thread; the empty default makes postRequest send no cookie and store the ones the
            // server returns.
            val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
            val account = SharedPreferencesUtil.getInstance().getAccount()
            postRequest(
                url,
                userToken,
                account,
                postData
            ).catch { ex ->
                withContext(Dispatchers.Main) {
                    if (ex is UnauthorizedException) {
                        callBack.un401("")
                    } else if ((ex.message ?: "").contains("401")) {
                        callBack.un401("")
                    } else {
                        callBack.fail(
                            App.instance.getString(
                                AppResources.string.request_net_error_txt
                            )
                        )
                    }
                }
            }.collect(ResponseCollector(this, url, callBack))
        }
    } catch (e: Exception) {
        // This only covers encryption and launching; request errors from the flow reach the
        // callback through catch instead.
        withContext(Dispatchers.Main) {
            sendVerificationCodeError(e)
        }
    }
}
