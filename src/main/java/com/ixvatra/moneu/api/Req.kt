/*
 * Sends JSON HTTP requests to the CsGO host on a shared coroutine scope and turns each answer into
 * callbacks on the main thread. get and the reified post build the request, attach the stored SESS
 * and user_id cookies, run it on the IO dispatcher, store cookies the server sets, and parse the
 * body as a BaseResult envelope. The envelope's code then picks success (0), un401 (401) or fail.
 * The other post overloads only wrap a caller's callback or lambda in a Response, so all of them
 * go through that one path. getOssSign turns that path into a suspending call.
 */
package com.ixvatra.moneu.api

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.OssKey
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object Req {
    /**
     * MainScope carries a SupervisorJob and the main dispatcher, so one failing request doesn't
     * cancel the others. Each request is launched on Dispatchers.IO, and every callback switches
     * back to Main explicitly.
     */
    val mainScope = MainScope()

    /** A Response whose success also receives envelopes with a code other than 0 or 401. */
    @PublishedApi
    internal abstract class EnvelopeResponse<T : BaseResult>(context: Context) : Response<T>(context)

    // 处理 GET 请求
    inline fun <reified T : BaseResult> get(
        url: String,
        callback: Response<T>
    ) = mainScope.launch(Dispatchers.IO) {
        // Both values are read once per call, before the request is sent, so a cookie saved from
        // this answer only applies from the next request on.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "").trim()
        val account = SharedPreferencesUtil.getInstance().getAccount().trim()
        // 1. 发起GET请求
        flow<String> {
            try {
                // 构造请求（GET无需Body）
                val requestBuilder = HttpRequestBuilder().apply {
                    // Only the path comes from the caller; scheme and host always come from CsGO.
                    url(scheme = CsGO.scheme, host = CsGO.host, port = 0, path = url)
                    method = HttpMethod.Get // 关键：设置请求方法为 GET
                    body = EmptyContent // GET请求不携带Body

                    // 添加动态请求头
                    CsGO.applyCommonHeaders(this)

                    header(HttpHeaders.ContentType, ContentType.Application.Json.toString())
                    // The Cookie header is sent only when both stored values are non-empty; if
                    // either is missing, the request goes out without a session.
                    if (token.isNotEmpty() && account.isNotEmpty()) {
                        header(HttpHeaders.Cookie, "SESS=$token; user_id=${account}")
                    }
                }

                // 执行请求
                val statement = HttpStatement(requestBuilder, CsGO.client)
                val response = statement.execute()
                // If this throws, no cookies are stored and the catch below reports the error.
                // Otherwise get stores SESS and user_id from every answer, even when a token is
                // already stored.
                CsGO.checkHttpStatus(response)

                // 保存Cookie
                response.setCookie().forEach { cookie ->
                    when (cookie.name) {
                        "SESS" -> SharedPreferencesUtil.getInstance()
                            .putString("userToken", cookie.value)

                        "user_id" -> SharedPreferencesUtil.getInstance()
                            .saveAccount(cookie.value)
                    }
                }

                val responseText = response.call.receive<String>()
                CsGO.logApiResponse(url, response.status.value, responseText)

                // Exactly one string is emitted, so collect below runs once per completed
                // exchange.
                emit(responseText)
            } catch (e: Exception) {
                // Rethrown so the catch operator below turns it into un401 or fail.
                Log.e("Moneu", "shopGet 请求失败", e)
                throw e
            }
        }.catch { e ->
            withContext(Dispatchers.Main) {
                // 401 视为未授权，其余按网络错误处理
                when {
                    // Matched by type or by the text 401 anywhere in the message. No server
                    // message is available here, so un401 gets an empty string.
                    e is UnauthorizedException || e.message.orEmpty().contains("401") -> {
                        callback.un401("")
                    }
                    else -> {
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }
        }.collect { value ->
            val resultResult: Result<T> = runCatching {
                // A body that does not parse as T, or an empty one, is reported with the generic
                // network error text rather than thrown.
                Gson().fromJson<T>(value, callback.type)!!
            }
            // Parsing runs in collect, outside the flow's catch, so its failure is handled here
            // instead. callback.type decides the class Gson builds, e.g. OssKey in getOssSign.
            val e = resultResult.exceptionOrNull()
            if (e != null) {
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            } else {
                val result = resultResult.getOrThrow()
                withContext(Dispatchers.Main) {
                    // Example: {"code":401,"message":"x"} calls un401("x"), and code 7 calls fail
                    // with its message; only code 0 reaches success.
                    when {
                        result.code == 0 -> callback.success(result)
                        result.code == 401 -> callback.un401(result.message)
                        else -> callback.fail(result.message)
                    }
                }
            }
        }
    }

    inline fun <reified T : BaseResult> post(
        url: String,
        requestObj: Any = BaseResult(),
        callback: Response<T>
    ) = mainScope.launch(Dispatchers.IO) {
        // Unlike in get, these values aren't trimmed, so a stored token of only spaces counts as
        // present.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().getAccount()
        flow<String> {
            val requestBuilder = HttpRequestBuilder().apply {
                url(scheme = CsGO.scheme, host = CsGO.host, port = 0, path = url)
                method = HttpMethod.Post
                // EmptyContent only fills the slot until the JSON tree set after the builder
                // replaces it.
                body = EmptyContent
                CsGO.applyCommonHeaders(this)

                header(HttpHeaders.ContentType, ContentType.Application.Json.toString())
                if (token.isNotEmpty() && account.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=${account}")
                }
            }
            // 请求对象转为 JSON 作为请求体
            val jsonElement = Gson().toJsonTree(requestObj)
            // requestObj defaults to a new BaseResult, so a call without one still sends that
            // object's JSON.
            requestBuilder.body = jsonElement

            val statement = HttpStatement(requestBuilder, CsGO.client)

            val response = statement.execute()
            // A throw here skips cookie storage and reaches the catch below, as in get.
            CsGO.checkHttpStatus(response)

            // 保存Cookie
            if (TextUtils.isEmpty(token)) {
                // Cookies are stored only when no token existed before the call, so once a token
                // is stored, post never replaces the session from a response.
                response.setCookie().forEach { cookie ->
                    when (cookie.name) {
                        "SESS" -> SharedPreferencesUtil.getInstance()
                            .putString("userToken", cookie.value)

                        "user_id" -> SharedPreferencesUtil.getInstance()
                            .saveAccount(cookie.value)
                    }
                }
            }

            val responseText = response.call.receive<String>()
            CsGO.logApiResponse(url, response.status.value, responseText)

            emit(responseText)
        }.catch { e ->
            withContext(Dispatchers.Main) {
                // 401 视为未授权，其余按网络错误处理
                when {
                    e is UnauthorizedException || e.message.orEmpty().contains("401") -> {
                        callback.un401("")
                    }
                    else -> {
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }
        }.collect { value ->
            val resultResult: Result<T> = runCatching {
                // The !! turns a null result into a failure of runCatching, just like a parse
                // error; Gson returns null for an empty body.
                Gson().fromJson<T>(value, callback.type)!!
            }
            val e = resultResult.exceptionOrNull()
            if (e != null) {
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            } else {
                val result = resultResult.getOrThrow()
                withContext(Dispatchers.Main) {
                    when {
                        result.code == 0 -> callback.success(result)
                        result.code == 401 -> callback.un401(result.message)
                        // With code 3, an EnvelopeResponse receives success(result), where a plain
                        // Response gets fail(message).
                        callback is EnvelopeResponse<*> -> callback.success(result)
                        else -> callback.fail(result.message)
                    }
                }
            }
        }
    }

    /**
     * post for callers that read the envelope themselves: code 0 gives callback.onSuc with the
     * envelope (data kept as JSON), a 401 logs out, anything else gives onFail with the message.
     */
    fun post(url: String, requestObj: Any, callback: HttpCallback): Job =
        post(url, requestObj, object : Response<BaseResponse<JsonElement>>(App.instance) {
            // The envelope's data stays a JsonElement, so any data shape parses and the caller
            // reads it however it needs.
            override fun getType(): Type = object : TypeToken<BaseResponse<JsonElement>>() {}.type

            // This callback isn't an EnvelopeResponse, so success always means code 0; un401 keeps
            // Response's own handling.
            override fun success(result: BaseResponse<JsonElement>) = callback.onSuc(result)

            override fun fail(msg: String) = callback.onFail(msg)
        })

    /**
     * post whose callback gets only the envelope's data, parsed as T. A String callback takes any
     * data as its JSON text (and "" when there is none); data that doesn't parse as T fails like an
     * unparsable body.
     */
    inline fun <reified T> post(url: String, requestObj: Any, callback: ReqCallback<T>): Job {
        // Captured here, where T is reified, because the anonymous Response below only sees the
        // BaseResponse<JsonElement> envelope.
        val dataType = object : TypeToken<T>() {}.type
        return post(url, requestObj, object : Response<BaseResponse<JsonElement>>(callback.context) {
            override fun getType(): Type = object : TypeToken<BaseResponse<JsonElement>>() {}.type

            override fun success(result: BaseResponse<JsonElement>) {
                val data = result.data
                val parsed = runCatching {
                    when {
                        // Worked example for T = String: data "abc" gives abc without quotes, 5
                        // gives "5", and {"a":1} gives its JSON text. Any other T goes through
                        // Gson.
                        dataType != String::class.java -> Gson().fromJson<T>(data, dataType)
                        data == null || data.isJsonNull -> ""
                        data.isJsonPrimitive -> data.asString
                        else -> data.toString()
                    }
                }
                // A data failure ends in onError with the generic text, so the caller never sees a
                // Gson exception.
                if (parsed.isFailure) {
                    Log.e("API", "响应解析失败：$url", parsed.exceptionOrNull())
                    callback.onError(App.instance.getString(R.string.request_net_error_txt))
                    return
                }
                // Gson returns null for null data, and that null is passed to onSuccess as it is.
                @Suppress("UNCHECKED_CAST")
                callback.onSuccess(parsed.getOrNull() as T)
            }

            // Covers transport errors, unparsable envelopes and every code other than 0 and 401.
            override fun fail(msg: String) = callback.onError(msg)
        })
    }

    /**
     * post whose block gets the whole envelope R, parsed from the answer, whatever its code (check
     * it with checkSuccess). A failure without an answer to parse (network, unparsable body) gives
     * an R with code -1 and the message to show; a 401 logs out and doesn't reach block.
     */
    inline fun <reified Q : Any, reified R : BaseResult> post(
        url: String,
        reqData: Q,
        crossinline block: (R) -> Unit
    ): Job = post(url, reqData, object : EnvelopeResponse<R>(App.instance) {
        // The same type serves both for parsing the answer in post and for the built envelope in
        // fail.
        override fun getType(): Type = object : TypeToken<R>() {}.type

        override fun success(result: R) = block(result)

        override fun fail(msg: String) {
            // Worked example: a network error yields {"code":-1,"message":<network error text>}
            // parsed as R, so R must accept these two fields, and block sees code -1.
            val envelope = JsonObject().apply {
                addProperty("code", -1)
                addProperty("message", msg)
            }
            block(Gson().fromJson<R>(envelope, type))
        }
    })

    /**
     * True for code 0; otherwise shows the envelope's message (or the network error text when it
     * has none) and returns false.
     */
    fun checkSuccess(context: Context, result: BaseResult): Boolean {
        if (result.code == 0) return true
        // ifBlank also treats a message of only spaces as missing.
        CustomToast.show(context, result.message.ifBlank { context.getString(R.string.request_net_error_txt) })
        return false
    }

    /**
     * The signature resource/oss/sign returns for requestObj (the OSS request content to sign).
     * Throws when the server refuses or can't be reached.
     */
    suspend fun getOssSign(context: Context, requestObj: Any): String = suspendCancellableCoroutine { cont ->
        post("/moneu/android/resource/oss/sign", requestObj, object : Response<OssKey>(context) {
            // OssKey isn't an EnvelopeResponse, so every code other than 0 and 401 goes to fail
            // and becomes an IllegalStateException for the caller.
            override fun getType(): Type = object : TypeToken<OssKey>() {}.type

            // A request that runs to its end calls only one of these three overrides, so the
            // continuation is resumed once.
            override fun success(result: OssKey) = cont.resume(result.data.signkey)

            override fun fail(msg: String) = cont.resumeWithException(IllegalStateException(msg))

            override fun un401(msg: String) {
                // super runs Response's own 401 handling first. Then the awaiting caller gets
                // UnauthorizedException with the server's message, or an empty one when the 401
                // came from an exception.
                super.un401(msg)
                cont.resumeWithException(UnauthorizedException(msg))
            }
        })
    }
}
