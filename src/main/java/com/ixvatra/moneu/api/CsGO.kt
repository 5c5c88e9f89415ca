/*
 * Wraps a shared Ktor HTTP client for the app's server calls, returning each call as a cold Flow
 * that sends its request only when collected. Every request gets the same device and locale
 * headers from applyCommonHeaders, plus a session cookie when a stored token and user id both
 * exist. Session cookies the server sets are written back to SharedPreferencesUtil, so later calls
 * reuse them. HTTP 401 responses become UnauthorizedException; JSON bodies are decoded into the
 * caller's reified type. Streaming text-to-speech replies are read line by line as server-sent
 * events.
 */
package com.ixvatra.moneu.api

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixvatra.moneu.App
import com.ixvatra.moneu.data.TtsReq
import com.ixvatra.moneu.utils.LanguageUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.HttpClient
import io.ktor.client.call.receive
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.logging.LogLevel
import io.ktor.client.features.logging.Logger
import io.ktor.client.features.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.InputProvider
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.setCookie
import io.ktor.http.takeFrom
import io.ktor.utils.io.readUTF8Line
import io.ktor.utils.io.streams.asInput
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File
import java.io.FileInputStream
import java.util.regex.Pattern

object CsGO {
    /**
     * scheme and host are read inside each flow when it runs. A change therefore reaches flows
     * that were created earlier but not yet collected.
     */
    var scheme = "https"
    var host = "www.app-host.example"

    /**
     * Resolved on first use, so App.instance must be set before any header helper runs.
     */
    val context: Context by lazy { App.instance.applicationContext }

    /**
     * Both clients share this setup and differ only in socket timeout; the connect timeout stays
     * at 15 seconds.
     */
    private fun createClient(socketTimeoutMs: Int) = HttpClient(io.ktor.client.engine.android.Android) {
        install(Logging) {
            logger = object: Logger { override fun log(message: String) { Log.d("Moneu", message) } }
            // At NONE the Logger above receives nothing, so nothing reaches Log.d.
            level = LogLevel.NONE
        }
        install(JsonFeature) { serializer = io.ktor.client.features.json.GsonSerializer() }
        engine {
            connectTimeout = 15000
            this.socketTimeout = socketTimeoutMs
        }
    }

    /**
     * Default client for JSON calls, with a 30-second socket timeout.
     */
    val client = createClient(30_000)
    /**
     * Used by uploadFile and streamTts, whose replies can take up to 120 seconds between packets.
     */
    val longRunningClient = createClient(120_000)

    // ===== Common header helpers =====
    private fun getAppVersion(): String {
        // TIRAMISU and newer use the PackageInfoFlags overload, older versions the int overload. A
        // null versionName or any lookup error both give "1.0.0".
        return try {
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
            else @Suppress("DEPRECATION") context.packageManager.getPackageInfo(context.packageName, 0)
            info.versionName ?: "1.0.0"
        } catch (_: Exception) { "1.0.0" }
    }
    private fun getPhoneBrand(): String = (Build.BRAND ?: "unknown").trim()
    private fun getPhoneModel(): String = (Build.MODEL ?: "unknown").trim()
    private fun getDeviceName(): String = "${getPhoneBrand()} ${getPhoneModel()}"
    private fun getOsVersionName(): String = "Android ${Build.VERSION.RELEASE}"
    private fun getOsVersionCode(): String = Build.VERSION.SDK_INT.toString()
    /**
     * Whole seconds, truncated: 12345678 ms gives "12345".
     */
    private fun getTimestamp(): String = (System.currentTimeMillis() / 1000).toString()

    /**
     * Called first in every request builder, so a caller's block, applied afterwards, can add to
     * or override these headers.
     */
    fun applyCommonHeaders(builder: HttpRequestBuilder) = with(builder) {
        // Debug: pass the current debug user id as a query parameter for userAuthFilter
        val uid = com.ixvatra.moneu.utils.DebugUserAuth.currentUserId()
        // The debug query parameter is added only when currentUserId returns a non-blank value.
        if (!uid.isNullOrBlank()) {
            parameter("_debug_user_userAuthFilter_", uid)
        }
        header("platform", "Android")
        header("Xyz-App-Platform", "ANDROID")
        header("app-version", getAppVersion())
        header("timestamp", getTimestamp())
        header("mobile", getDeviceName())
        header("os-version", getOsVersionName())
        header(HttpHeaders.AcceptLanguage, LanguageUtils.getServerLang())
    }

    // Unified HTTP status check
    fun checkHttpStatus(response: HttpResponse) {
        // Only 401 throws here; every other status, including server errors, goes on to body
        // decoding. streamTts adds its own non-200 check.
        if (response.status == HttpStatusCode.Unauthorized) {
            throw UnauthorizedException("登录状态已失效，请重新登录")
        }
    }

    /**
     * For calls that read the body themselves: logs it, and turns a business code 401 in it into
     * the same UnauthorizedException an HTTP 401 gives. Other bodies, parsable or not, pass.
     */
    fun checkBusinessUnauthorized(response: HttpResponse, path: String, body: String) {
        logApiResponse(path, response.status.value, body)
        val envelope = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: return
        // A non-numeric code such as "abc" fails asInt and yields null, so the body passes.
        val code = runCatching { envelope.get("code")?.asInt }.getOrNull()
        if (code == 401) {
            val message = runCatching { envelope.get("message")?.asString }.getOrNull()
            throw UnauthorizedException(message ?: "401")
        }
    }

    // Response logging hook; currently does nothing
    fun logApiResponse(path: String, statusCode: Int, data: Any?) {
    }

    /**
     * Sends requestObj as JSON in a POST and emits the body decoded as T. Each collection sends
     * the request again.
     */
    inline fun <reified T> post1(
        path: String,
        requestObj: Any,
        noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Flow<T> {
        // Token and account are read when post1 is called, not when the flow runs. A cookie saved
        // in between is not used by this flow.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val userId = SharedPreferencesUtil.getInstance().account
        return flow<T> {
            client.post<HttpResponse>(scheme = scheme, host = host, path = path) {
                applyCommonHeaders(this)
                header(HttpHeaders.ContentType, ContentType.Application.Json.toString())
                // The Cookie header is sent only when both the token and the user id are
                // non-empty; otherwise the request goes without a session.
                if (token.isNotEmpty() && userId!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=${token}; user_id=${userId}")
                }
                // Converted to a JsonElement first, so the JSON serializer writes the tree and not
                // requestObj's own type.
                body = Gson().toJsonTree(requestObj)
                // The caller's block runs last and can replace any header or the body set above.
                this.apply(block)
            }.let { response ->
                checkHttpStatus(response)
                // Without a stored session, keep the session cookies the server sets
                if (TextUtils.isEmpty(token)) {
                    // Each SESS or user_id cookie in the reply is saved; other cookie names are
                    // ignored.
                    for (cookie in response.setCookie()) {
                        when (cookie.name) {
                            "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                            "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                        }
                    }
                }
                // Decoded by the installed Gson serializer. A body that does not fit T throws from
                // collect.
                val resultStr: T = response.receive()
                logApiResponse(path, response.status.value, resultStr)
                emit(resultStr)
            }
        }
    }

    // GET request; failures are logged and rethrown
    suspend inline fun <reified T> shopGet(path: String, noinline block: HttpRequestBuilder.() -> Unit = {}): Flow<T> {
        // Trimmed here, so a token or account that is only whitespace counts as absent.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "").trim()
        val userId = SharedPreferencesUtil.getInstance().account.trim()
        return flow<T> {
            try {
                client.get<HttpResponse>(scheme = scheme, host = host, path = path) {
                    applyCommonHeaders(this)
                    header(HttpHeaders.ContentType, ContentType.Application.Json.toString())
                    if (token.isNotEmpty() && userId.isNotEmpty()) header(HttpHeaders.Cookie, "SESS=${token}; user_id=${userId}")
                    this.apply(block)
                }.let { response ->
                    checkHttpStatus(response)
                    // Unlike post1, cookies are saved on every reply, even when a session already
                    // exists, so the server can replace the stored one.
                    for (cookie in response.setCookie()) {
                        when (cookie.name) {
                            "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                            "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                        }
                    }
                    val result: T = response.receive()
                    logApiResponse(path, response.status.value, result)
                    emit(result)
                }
            } catch (e: Exception) {
                Log.e("Moneu", "shopGet 请求失败", e)
                throw e
            }
        }
    }

    /**
     * Sends the file and the plain params as one multipart POST on the long-running client, then
     * handles 401, cookies and decoding as shopGet does.
     */
    inline fun <reified T> uploadFile(
        path: String,
        file: File,
        fileParamName: String = "file",
        params: Map<String, String> = emptyMap(),
        noinline block: HttpRequestBuilder.() -> Unit = {}
    ): Flow<T> {
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "").trim()
        val userId = SharedPreferencesUtil.getInstance().account.trim()
        return flow<T> {
            try {
                val response = longRunningClient.post<HttpResponse>(scheme = scheme, host = host, path = path) {
                    applyCommonHeaders(this)
                    if (token.isNotEmpty() && userId.isNotEmpty()) header(HttpHeaders.Cookie, "SESS=${token}; user_id=${userId}")
                    body = MultiPartFormDataContent(formData {
                        // Text fields are appended before the file part, in the map's iteration
                        // order.
                        params.forEach { (key, value) ->
                            append(key, value)
                        }
                        append(
                            fileParamName, // 参数名
                            InputProvider { FileInputStream(file).asInput() }, // 文件内容
                            Headers.build {
                                // Every file part is labelled audio/mpeg, whatever the file's
                                // actual content.
                                append(HttpHeaders.ContentType, "audio/mpeg")
                                append(HttpHeaders.ContentDisposition, "filename=\"${file.name}\"")
                            }
                        )
                    })
                    this.apply(block)
                }
                // Runs inside the try, so a 401 is logged below before UnauthorizedException
                // reaches the collector.
                checkHttpStatus(response)
                for (cookie in response.setCookie()) {
                    when (cookie.name) {
                        "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                        "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                    }
                }
                val result: T = response.receive()
                logApiResponse(path, response.status.value, result)
                emit(result)
            } catch (e: Exception) {
                Log.e("Moneu", "文件上传请求失败", e)
                throw e
            }
        }
    }

    /**
     * Posts ttsReq and emits each non-empty server-sent-event data payload as a string, in arrival
     * order, until the stream ends.
     */
    fun streamTts(
        path: String,
        ttsReq: TtsReq
    ): Flow<String> {
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "").trim()
        val userId = SharedPreferencesUtil.getInstance().account.trim()

        return flow {
            val fullPath = "$scheme://$host$path"
            // Collapse repeated slashes, except the ones after the scheme
            val fixedPath = Pattern.compile("(?<!https?:)//+").matcher(fullPath).replaceAll("/")
            val requestBuilder = HttpRequestBuilder().apply {
                method = HttpMethod.Post
                // A placeholder only; the real body is set below, once the headers are in place.
                body = EmptyContent
                url.takeFrom(fixedPath)
            }

            applyCommonHeaders(requestBuilder)
            requestBuilder.header(HttpHeaders.Accept, "text/event-stream")
            requestBuilder.header(HttpHeaders.ContentType, ContentType.Application.Json.toString())

            if (token.isNotEmpty() && userId.isNotEmpty()) requestBuilder.header(HttpHeaders.Cookie, "SESS=${token}; user_id=${userId}")
            // With the JSON content type already set, the installed serializer writes ttsReq as
            // JSON.
            requestBuilder.body = ttsReq
            // The response stays open only inside this block, so every line must be read and
            // emitted before execute returns.
            HttpStatement(requestBuilder, longRunningClient).execute { response ->
                checkHttpStatus(response)

                // Any status other than 200 ends the flow with an exception, so the body of an
                // error reply is never read as events.
                if (response.status != HttpStatusCode.OK) {
                    throw Exception("流式服务连接异常: ${response.status}")
                }

                val channel = response.content

                while (!channel.isClosedForRead) {
                    // A null line means the channel ended mid-read, which also stops the loop.
                    val line = channel.readUTF8Line() ?: break

                    if (line.startsWith("data:")) {
                        // Drops the five-character prefix and trims, so "data: hello" emits
                        // "hello". Other lines, such as "event:" or blank separators, are skipped.
                        val data = line.substring(5).trim()
                        if (data.isNotEmpty()) {
                            logApiResponse(path, response.status.value, data)
                            emit(data)
                        }
                    }
                }
            }
        }
    }
}
