/*
 * Posts a request object as JSON and passes the parsed reply to a Response callback on the main
 * thread. The request runs in a cold flow whose builder calls readMessageDoneBody, which emits the
 * raw body text once; collect starts it. An exception thrown while sending the request becomes a
 * generic network-error failure. A JSON parse error is logged and reported the same way. A parsed
 * BaseResult is sent on by its code.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun loadStoryBoardsPost(url: String, requestObj: Any?, callback: Response, ) {
    // An empty default means no stored session, so readMessageDoneBody sends no cookie and saves
    // the cookies the server returns.
    val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    val postFlow = flow{
        readMessageDoneBody(url, userToken, account, requestObj)
    }
    postFlow.catch {
        withContext(Dispatchers.Main) {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
        .collect {
        runCatching {
            // 0. 解析 json
            Gson().fromJson<BaseResult>(it, callback.getType())
        }.fold(
            onSuccess = {
                withContext(Dispatchers.Main) {
                    // Code 0 goes to success, 401 goes to un401 with the server message, and any
                    // other code goes to fail. For example, code 500 calls fail(message).
                    if (it.code == 0) {
                        callback.success(it)
                    } else if (it.code == 401) {
                        callback.un401(it.message)
                    } else {
                        callback.fail(it.message)
                    }
                }
            },
            onFailure = {
                Log.e("API", "响应解析失败：$url", it)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        )
    }
}
