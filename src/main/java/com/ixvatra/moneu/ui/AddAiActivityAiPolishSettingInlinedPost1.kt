/*
 * Sends one POST with requestObj as a JSON body to the app's API host and reports the outcome to
 * callback on the main dispatcher. The stored token and account are read once up front and sent
 * together as a cookie. When no token is stored yet, they are replaced from the response's
 * Set-Cookie headers. Transport failures go to the catch operator. The body text is parsed as
 * BaseResult inside collect, and its code selects success, un401 or fail.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.setCookie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class AddAiActivityAiPolishSettingInlinedPost1 internal constructor(
    private val url: String,
    private val requestObj: Any?,
    private val callback: Response<*>
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Read once before the request, so cookies saved during this call change neither this
        // request's header nor the empty-token check below.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "");
        val account = SharedPreferencesUtil.getInstance().getAccount();

        flow {
            val response = CsGO.client.request<HttpStatement>({
                // Port 0 leaves the scheme's default port, and the last argument is this
                // instance's url, used as the path.
                this.url(CsGO.scheme, CsGO.host, 0, this@AddAiActivityAiPolishSettingInlinedPost1.url)
                this.method = HttpMethod.Post
                // This is overwritten at the end of the block, so the request carries requestObj's
                // Gson JSON tree rather than an empty body.
                this.body = EmptyContent
                this.contentType(ContentType.Application.Json)
                if (token.isNotEmpty()) {
                    // account must be non-null whenever a token is stored, since it is asserted
                    // here; an empty account means no cookie is sent.
                    if (account!!.isNotEmpty()) {
                        this.header(
                            HttpHeaders.Cookie,
                            "SESS=$token; user_id=$account"
                        );
                    }
                }
                this.body = Gson().toJsonTree(requestObj)
            }).execute()
            // Any exception thrown here, by the request or by receive is handled by the catch
            // operator below, not by collect.
            CsGO.checkHttpStatus(response)
            // Keep the session cookies when no token has been stored yet
            if (TextUtils.isEmpty(token)) {
                // SESS becomes userToken and user_id becomes the saved account, and the next
                // request reads both back to build its cookie.
                for (cookie in response.setCookie()) {
                    when (cookie.name) {
                        "SESS" -> {
                            SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                            continue
                        }
                        "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                    }
                }
            }
            val str: String = response.receive()
            emit(str)
        }.catch {
            // catch only sees failures from the flow block upstream; exceptions inside collect are
            // not routed here.
            withContext(Dispatchers.Main){
                when (it) {
                    is UnauthorizedException -> callback.un401("");
                    else -> {
                        // A 401 carried only in the message, for example "HTTP 401", is still
                        // treated as unauthorized; a null message counts as empty and falls
                        // through to the generic error.
                        if((it.message ?: "").contains("401")){
                            callback.un401("");
                        }else{
                            callback.fail(App.instance.getString(R.string.request_net_error_txt))
                        }
                    };
                }
            }
        }.collect { value: String ->
            val ret = try {
                // Parsing happens here, downstream of catch, so this try is what turns a malformed
                // body into null instead of an uncaught exception.
                Gson().fromJson(value, BaseResult::class.java)
            } catch (e: Exception) {
                null
            }
            // null covers both parse errors and Gson's null result for empty text, and both report
            // the generic network error.
            if(ret == null){
                withContext(Dispatchers.Main){ callback.fail(App.instance.getString(R.string.request_net_error_txt)) };
            }else{
                withContext(Dispatchers.Main){
                    when (ret.code) {
                        // The unchecked cast lets the whole BaseResult be passed whatever the
                        // callback's type argument is; code 401 passes the server message to
                        // un401, and any other nonzero code passes it to fail.
                        0 -> (callback as Response<Any?>).success(ret);
                        401 -> callback.un401(ret.message);
                        else -> callback.fail(ret.message);
                    }
                }
            }
        };
    }
}
