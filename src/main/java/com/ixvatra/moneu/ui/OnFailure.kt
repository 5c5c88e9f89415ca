package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.Job
import java.lang.reflect.Type

/**
 * Callback of Req.post that receives the whole parsed envelope T as data (code 0), or the failure:
 * code 401 when the session has expired, FAILED_WITH_MESSAGE for any other failure (a refused request,
 * no network, an unparsable answer), with the message to show.
 */
interface OnFailure<T> {
    fun onSuccess(data: Any?)

    fun onFailed(code: Int, msg: String?)

    companion object {
        const val FAILED_WITH_MESSAGE = -1
    }
}

/**
 * Req.post for an OnFailure callback (a ChatOpenAICallback also gets onFinish after either outcome).
 * A 401 logs out as every request does, unless the ChatOpenAICallback asks not to.
 */
inline fun <reified T : BaseResult> Req.post(url: String, requestObj: Any, callback: OnFailure<T>): Job {
    val chatCallback = callback as? ChatOpenAICallback<T>
    return post(url, requestObj, object : Response<T>(chatCallback?.context ?: App.instance) {
        override fun getType(): Type = object : TypeToken<T>() {}.type

        override fun success(result: T) {
            callback.onSuccess(result)
            chatCallback?.onFinish()
        }

        override fun fail(msg: String) {
            callback.onFailed(OnFailure.FAILED_WITH_MESSAGE, msg)
            chatCallback?.onFinish()
        }

        override fun un401(msg: String) {
            if (chatCallback == null || chatCallback.logoutOnUnauthorized) {
                super.un401(msg)
            }
            callback.onFailed(401, msg)
            chatCallback?.onFinish()
        }
    })
}
