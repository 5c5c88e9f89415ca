/*
 * Turns a callback-style request for a signed OSS key into a suspending call. invoke suspends the
 * caller, then posts the key to the sign endpoint on the IO dispatcher through CsGO.apiPostAbFile.
 * Each emitted JSON string is parsed with Gson and routed by its code to a Response callback
 * object on the main dispatcher. That callback resumes the caller with the parsed response on
 * success. It resumes with null on a 401, another code, a flow error or a parse failure.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class OssKeyAsync(
    private val key: String,
    private val activity: GroupChatEditActivity
) {
    /**
     * The result is typed Any?, so callers must cast it; it is the whole parsed response, not only
     * its map.
     */
    suspend operator fun invoke(): Any? = suspendCoroutine { cs ->
        val req = GroupChatEditActivity.OssKeyReq(key)
        val url = "/moneu/android/resource/oss/sign"
        // Resumes the suspended caller with the outcome of the request
        val rApi = object : Response<Map<String, String>>() {
            override fun success(result: BaseResponse<Map<String, String>>) {
                cs.resume(result)
            }

            override fun un401(message: String?) {
                cs.resume(null)
            }

            override fun fail(message: String?) {
                cs.resume(null)
            }
        }
        // The request runs in Req.mainScope, not the caller's scope, and suspendCoroutine offers
        // no cancellation hook.
        Req.mainScope.launch(Dispatchers.IO) {
            CsGO.apiPostAbFile(
                action = url,
                token = SharedPreferencesUtil.getInstance().getString("userToken", ""),
                account = SharedPreferencesUtil.getInstance().getAccount(),
                kv = req
            ).catch { rApi.fail(it.message) }.collect { jsonString ->
                runCatching {
                    // Parses against rApi.type; malformed JSON or any other exception goes to
                    // onFailure below.
                    Gson().fromJson<BaseResponse<Map<String, String>>>(jsonString, rApi.type)
                }.onSuccess { baseResultFromJson ->
                    withContext(Dispatchers.Main) {
                        // Code 0 resumes with the response; codes such as 401 or 500 both resume
                        // with null, and their message is dropped.
                        when (baseResultFromJson.code) {
                            0 -> rApi.success(baseResultFromJson)
                            401 -> rApi.un401(baseResultFromJson.message)
                            else -> rApi.fail(baseResultFromJson.message)
                        }
                    }
                }.onFailure {
                    Log.e("API", "响应解析失败：$url", it)
                    withContext(Dispatchers.Main) {
                        // The parse error is logged with its url, then reported as the generic
                        // network-error string.
                        rApi.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }
        }
    }
}
