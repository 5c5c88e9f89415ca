/*
 * Posts a request for the stored user token and account, then reports the outcome to the Response
 * callback on the main thread. The HTTP call runs inside a flow. Any error it throws goes to
 * catch, which sorts it into unauthorized or generic failure. A JSON string that arrives is parsed
 * with Gson into the type the callback supplies, then sent to success, un401 or fail according to
 * its code.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.postLoadUserInfo(url: String, requestObj: Any, callback: Response) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    flow<String> {
        emit(CsGO.post(url, token, account, requestObj))
    }
        .catch { e ->
            withContext(Dispatchers.Main) {
                // A thrown UnauthorizedException or any message containing "401" counts as
                // unauthorized. un401 gets an empty string because no server message exists here.
                if (e is UnauthorizedException){
                    callback.un401("");
                }else if((e.message?:"").contains("401")){
                    callback.un401("");
                }else{
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
        .collect { jsonStr ->
            runCatching {
                    // callback.getType() picks the Gson target. If the parsed object is not a
                    // BaseResult, the cast throws and control ends in onFailure.
                    Gson().fromJson<BaseResult>(jsonStr, callback.getType()) as BaseResult
                }
                .onSuccess{
                    withContext(Dispatchers.Main) {
                        // Code 0 means success. Code 401 passes the server message to un401, and
                        // any other code passes it to fail.
                        if (it.code==0 ){
                            callback.success(it)
                        }else if(it.code==401){
                            callback.un401(it.message)
                        }else callback.fail(it.message)
                    }
                }
                .onFailure { e ->
                    Log.e("API", "响应解析失败：$url", e)
                    // A parse failure shows the user the same generic network error as a transport
                    // failure.
                    withContext(Dispatchers.Main) {
                        callback.fail( App.instance.getString(R.string.request_net_error_txt))
                    }
                }
        }
}
