/*
 * Handles callbacks from the WeChat SDK and either closes after a share result or turns a
 * successful login authorization into a server login. onResp sorts responses by type and error
 * code. It records login outcomes through UmengAnalytics and passes a granted auth code to
 * wx_login. wx_login posts the code to the bind endpoint on the IO dispatcher and saves any
 * session cookies. It then parses the JSON body into WxData and calls the matching Response
 * callback on the main thread, which opens LoginActivity or shows a toast and finishes.
 */
package com.ixvatra.moneu.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.WxData
import com.ixvatra.moneu.ui.LoginActivity
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Assigned in onCreate; onNewIntent relies on it already being set, or it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        try {
            val intent = intent
            // The SDK reads the intent and reports back through onReq or onResp on this handler; a
            // failure here is only printed and the activity stays open.
            api.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see the newest SDK payload rather
        // than the launch one.
        this.intent = intent
        api.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {}

    override fun onResp(baseResp: BaseResp) {
        // Type 2 responses only produce a toast: OK and user cancel are silent, any other code
        // shows the share-failed message, and the early return keeps them out of the login
        // handling below.
        if (baseResp.type == 2) {
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK,
                BaseResp.ErrCode.ERR_USER_CANCEL -> {}
                else -> CustomToast.show(this, getString(R.string.invite_wechat_share_failed))
            }
            finish()
            return
        }

        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                trackWeChatLoginResult("fail", "auth_denied")
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                trackWeChatLoginResult("cancel", "user_cancel")
            }
            // Only type 1 is cast to SendAuth.Resp; an OK response of any other type does nothing
            // here and, with errCode 0, leaves the activity open.
            BaseResp.ErrCode.ERR_OK -> if (baseResp.type == 1) {
                val sendAuthResp = baseResp as SendAuth.Resp
                val code = sendAuthResp.code
                wx_login(code)
            }
            else -> {
                trackWeChatLoginResult("fail", "sdk_failed")
            }
        }

        // Failures and cancels close at once, while a successful authorization stays open until a
        // wx_login callback calls finish.
        if (baseResp.errCode != 0)
            finish()

    }

    /**
     * Sends one login_result event with the method fixed to wechat, so each outcome branch only
     * supplies the result and error code.
     */
    private fun trackWeChatLoginResult(result: String, errorCode: String) {
        UmengAnalytics.trackEvent(
            this,
            "login_result",
            mapOf(
                "method" to "wechat",
                "result" to result,
                "error_code" to errorCode,
            )
        )
    }

    /**
     * coverInfo defaults to true and travels to the server inside the WxCodeReq body.
     */
    private fun wx_login(code: String, coverInfo: Boolean = true) {
        val wxCodeReq = WxCodeReq(code, coverInfo)
        val result = object : Response<WxData>(this) {
            override fun success(data: WxData) {
                val intent = Intent(this@WXEntryActivity, LoginActivity::class.java)
                intent.putExtra("isBind", data.data.mobileBind)
                intent.putExtra("thirdCode", data.data.thirdCode)
                startActivity(intent)
                finish()
            }

            override fun fail(errorMsg: String) {
                trackWeChatLoginResult("fail", "server_login_failed")
                CustomToast.show(this@WXEntryActivity, errorMsg)
                finish()
            }
            override fun getType(): Type = object : TypeToken<WxData>() {}.type

        }
        Req.mainScope.launch(Dispatchers.IO) {
            val url = "/moneu/android/login/wx/bind"
            val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
            val userId = SharedPreferencesUtil.getInstance().account

            flow {
                // Errors thrown from this block, including those from checkHttpStatus, skip emit
                // and are handled by the catch operator below.
                val response = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = url) {
                    header(HttpHeaders.ContentType, ContentType.Application.Json)
                    // The session cookie is sent only when both a stored token and a stored
                    // account exist.
                    if (token.isNotEmpty() && userId!!.isNotEmpty()) {
                        header(HttpHeaders.Cookie, "SESS=$token; user_id=$userId")
                    }
                    body = Gson().toJsonTree(wxCodeReq)
                }
                CsGO.checkHttpStatus(response)
                // Cookies are saved only when no token was stored before the call. A session
                // already held is never overwritten: SESS goes to userToken and user_id to the
                // account.
                if (TextUtils.isEmpty(token)) {
                    response.setCookie().forEach { cookie ->
                        when (cookie.name) {
                            "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                            "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                        }
                    }
                }
                val body = response.receive<String>()
                CsGO.logApiResponse(url, response.status.value, body)
                emit(body)
            }.catch { throwable ->
                withContext(Dispatchers.Main) {
                    // A 401 is recognised either by exception type or by "401" appearing in the
                    // message; everything else gets the generic network error text.
                    when (throwable) {
                        is UnauthorizedException -> result.un401("")
                        else -> if (throwable.message.orEmpty().contains("401")) {
                            result.un401("")
                        } else {
                            result.fail(App.instance.getString(R.string.request_net_error_txt))
                        }
                    }
                }
            }.collect { body ->
                runCatching {
                    // result.type supplies the WxData TypeToken. The !! turns a null parse, such
                    // as an empty body, into the onFailure path.
                    Gson().fromJson<WxData>(body, result.type)!!
                }.onSuccess { baseResult ->
                    withContext(Dispatchers.Main) {
                        // For example, a body with code 401 calls un401 with the server message,
                        // while code 0 opens LoginActivity through success.
                        when (baseResult.code) {
                            0 -> result.success(baseResult)
                            401 -> result.un401(baseResult.message)
                            else -> result.fail(baseResult.message)
                        }
                    }
                }.onFailure { e ->
                    Log.e("API", "\u54cd\u5e94\u89e3\u6790\u5931\u8d25\uff1a$url", e)
                    withContext(Dispatchers.Main) {
                        result.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }
        }
    }


    /**
     * Gson serializes these two fields as the JSON request body sent to the bind endpoint.
     */
    data class WxCodeReq(val code: String, val coverInfo: Boolean)


}
