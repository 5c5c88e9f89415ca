/*
 * Runs a POST inside a flow, parses the returned JSON as PlazaModels and sends the outcome to the
 * callback on the main dispatcher. Request failures go to loadStoryBoardsCatch, while parse
 * failures and server codes are handled in collect.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.PlazaModels
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

suspend fun loadControlModelListPost(scope: CoroutineScope, url: String, requestObj: Any, callback: Response<PlazaModels>) {
    // With an empty token, loadStoryBoardsBody sends no cookie and stores the session from the
    // response cookies instead.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account

    flow { loadStoryBoardsBody(url, token, account, requestObj) }
        .catch { cause -> loadStoryBoardsCatch(cause, callback) }
        .collect { result ->
            val ret = try {
                Gson().fromJson<PlazaModels>(result, callback.type)
            } catch (e2: Exception) {
                // A body that does not parse reports the generic network error, not a server
                // message.
                scope.launch(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
                return@collect
            }
            scope.launch(Dispatchers.Main) {
                // Code 0 means success and 401 an expired session; any other code passes the
                // server message to fail.
                if (ret.code == 0) {
                    callback.success(ret)
                } else if (ret.code == 401) {
                    callback.un401(ret.message)
                } else {
                    callback.fail(ret.message)
                }
            }
        }
}
