/*
 * Posts req to the api path through loadAiData, using the token and account read from preferences
 * once before the request, then parses the emitted text into a BaseResult and hands it to
 * dispatchResult. Request failures reach the catch block, and parse failures reach the try/catch
 * inside collect. In both places a "401" leads to un401, and any other error leads to fail with
 * the network error text. A null parse result leads to fail with the generic request error text.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.deleteAi(api: String, req: Any, response: Response<BaseResult>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val userId = SharedPreferencesUtil.getInstance().account
    flow {
        loadAiData(api, token, userId, req)
    }.catch {
        withContext(Dispatchers.Main) {
            // A 401 is recognised either by the exception type or by "401" appearing anywhere in
            // the message text.
            if (it is UnauthorizedException || it.message?.contains("401") == true) {
                response.un401("")
            } else {
                response.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }.collect { body ->
        val bean = try {
            Gson().fromJson(body, BaseResult::class.java)
        } catch (e: Exception) {
            if (e.message?.contains("401") == true) {
                response.un401("")
            } else {
                response.fail(App.instance.getString(R.string.request_net_error_txt))
            }
            return@collect
        }

        bean?.let {
            dispatchResult(bean, response)
        } ?: let {
            withContext(Dispatchers.Main) {
                response.fail(
                    App.instance.getString(R.string.request_error_txt)
                )
            }
        }
    }
}
