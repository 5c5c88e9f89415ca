/*
 * Runs server-sent-event streams one request at a time. Callers enqueue requests, and
 * processNextRequest starts the head of the queue only while the state is IDLE or DISCONNECTED. It
 * builds an OkHttp request and launches a coroutine on the IO dispatcher that reads the response
 * line by line through SseParser. Each event goes to the global listener and then to the current
 * request's listener. When a stream ends, fails past its retries or is cancelled, the request's
 * completion listener runs and the next queued request may start, with state, currentRequest, job
 * and call shared across these paths.
 */
package com.ixvatra.moneu.api

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.utils.DebugUserAuth
import com.ixvatra.moneu.utils.SharedPreferencesUtil

import io.ktor.http.HttpHeaders

import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

class SseClient(private val context: Context) {
    // 日志 TAG
    val TAG = "SseClient"
    /**
     * Public because the public inline parseEvent can only reference public members.
     */
    val gson = Gson()

    // 使用 OkHttpClient 进行 SSE 连接
    private val client = OkHttpClient.Builder()
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .build()

    private var currentUrl: String? = null
    private var globalEventListener: ((SseEvent) -> Unit)? = null
    private var globalStateListener: ((State) -> Unit)? = null
    /**
     * SupervisorJob keeps one failed listening coroutine from cancelling the scope used by later
     * requests.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var job: Job? = null
    /**
     * Cancelling this call is what interrupts the blocking execute and read, since cancelling the
     * coroutine alone does not break blocking I/O.
     */
    private var call: Call? = null  // 用于取消的 Call 对象

    // 连接状态
    enum class State {
        IDLE, CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, ERROR
    }

    private var state = State.IDLE
    /**
     * The listening coroutine compares its requestId with this field to know it still owns the
     * connection; once the field is cleared or replaced, that coroutine stops retrying and never
     * completes.
     */
    private var currentRequest: SseRequest? = null  // 当前正在处理的请求
    private val requestQueue = ConcurrentLinkedQueue<SseRequest>()  // 请求队列

    // 事件实体
    data class SseEvent(
        var eventType: String = "message",
        var eventId: String? = null,
        var data: String = ""
    )

    /**
     * Collects field lines into one event until a blank line ends it.
     */
    class SseParser {
        private var currentEvent: SseEvent? = null
        private val eventBuffer = StringBuilder()

        // For the lines "event: x", "data: a", "data: b", "" the blank line returns an event of
        // type x with data "a\nb". Only one space after the colon is stripped. Lines starting with
        // a colon, lines without one, and unknown fields are ignored.
        fun parseLine(line: String): SseEvent? {
            if (line.isEmpty()) return finishEvent()
            if (line.startsWith(":")) return null

            val colonIndex = line.indexOf(':')
            if (colonIndex == -1) return null

            val field = line.substring(0, colonIndex)
            val value = if (colonIndex + 1 < line.length && line[colonIndex + 1] == ' ') {
                line.substring(colonIndex + 2)
            } else {
                line.substring(colonIndex + 1)
            }

            when (field) {
                "event" -> ensureEvent().eventType = value
                "data" -> {
                    ensureEvent()
                    if (eventBuffer.isNotEmpty()) eventBuffer.append('\n')
                    eventBuffer.append(value)
                }
                "id" -> ensureEvent().eventId = value
                "retry" -> {}
            }
            return null
        }

        // Returns null when no event, data or id line started an event, so repeated blank lines or
        // a lone retry line produce nothing. It also resets the buffer for the next event.
        fun finishEvent(): SseEvent? {
            val event = currentEvent ?: return null
            event.data = eventBuffer.toString()
            currentEvent = null
            eventBuffer.clear()
            return event
        }

        private fun ensureEvent(): SseEvent {
            return currentEvent ?: SseEvent().also { currentEvent = it }
        }
    }

    // SSE 请求实体
    data class SseRequest(
        val requestId: String = UUID.randomUUID().toString(),  // 默认生成唯一 ID
        val url: String,
        val headers: Map<String, String> = emptyMap(),
        val maxRetries: Int = DEFAULT_MAX_RETRIES,
        val eventListener: ((SseEvent) -> Unit)? = null,  // 事件监听器
        val completionListener: ((success: Boolean, error: Exception?) -> Unit)? = null  // 完成监听器
    )

    // 公开 API：获取当前状态
    val connectionState: State
        get() = state

    // 公开 API：设置全局事件监听器
    fun setGlobalEventListener(listener: (SseEvent) -> Unit) {
        this.globalEventListener = listener
    }

    // 公开 API：设置状态监听器
    fun setStateListener(listener: (State) -> Unit) {
        this.globalStateListener = listener
    }

    // 公开 API：入队单个请求
    fun enqueueRequest(request: SseRequest): String {
        requestQueue.add(request)
        Log.d(TAG, "Request enqueued. RequestId: ${request.requestId}, Queue size: ${requestQueue.size}")
        // Returns at once when a request is already active; the new request then waits in the
        // queue.
        processNextRequest()
        return request.requestId
    }

    // 公开 API：批量入队 URL 列表
    fun enqueueUrlList(
        urls: List<String>,
        headers: Map<String, String> = emptyMap(),
        eventListener: ((SseEvent) -> Unit)? = null,
        completionListener: ((success: Boolean, error: Exception?) -> Unit)? = null
    ): List<String> {
        val requestIds = mutableListOf<String>()

        urls.forEach { url ->
            val request = SseRequest(
                url = url,
                headers = headers,
                eventListener = eventListener,
                completionListener = { success, error ->
                    error?.let {
                        Log.e(TAG, "Error: ${it.message}")
                    }
                    completionListener?.invoke(success, error)
                }
            )
            enqueueRequest(request)
            requestIds.add(request.requestId)
        }

        return requestIds
    }

    // 公开 API：中断当前请求并执行队列中的下一个请求（不清空队列）
    fun disconnectCurrent(processNext: Boolean = true) {
        // ERROR, the state during a retry delay, passes this check, so a waiting retry can also be
        // cancelled.
        if (state == State.DISCONNECTED || state == State.IDLE) {
            return
        }

        updateState(State.DISCONNECTING)
        val completedRequest = currentRequest
        // With currentRequest cleared, the coroutine's id checks fail, so it exits its loop
        // without retrying or calling completeCurrentRequest.
        currentRequest = null  // 先清空当前请求，避免进入重试队列

        cleanupResources()  // 此时 cleanupResources 不会触发任何状态变更

        // 通知监听器连接被中断
        completedRequest?.completionListener?.invoke(false, IOException("Request cancelled by user"))

        Log.d(TAG, "Current request cancelled. RequestId: ${completedRequest?.requestId}")

        // DISCONNECTED is one of the two states processNextRequest accepts. If the queue is empty,
        // that call then sets IDLE.
        if (processNext) {
            updateState(State.DISCONNECTED)
            processNextRequest()  // 继续执行队列中的下一个请求
        } else {
            updateState(State.IDLE)
        }
    }

    // 公开 API：清空整个请求队列
    fun clearRequestQueue() {
        requestQueue.clear()
        Log.d(TAG, "Request queue cleared")
    }

    // 公开 API：完全取消所有操作（断开连接并清空队列）
    fun cancelAllRequests() {
        // Disconnecting with processNext false keeps a queued request from starting before the
        // queue is cleared.
        disconnectCurrent(false)
        clearRequestQueue()
        Log.d(TAG, "All requests cancelled")
    }

    // 公开 API：根据 ID 取消特定请求
    fun cancelSpecificRequest(requestId: String): Boolean {
        // 检查是否是当前正在执行的请求
        if (currentRequest?.requestId == requestId) {
            disconnectCurrent(true)
            return true
        }

        // 在队列中查找并移除请求
        val iterator = requestQueue.iterator()
        while (iterator.hasNext()) {
            val request = iterator.next()
            if (request.requestId == requestId) {
                // ConcurrentLinkedQueue supports removal through its iterator while other threads
                // add.
                iterator.remove()

                // 通知请求被取消
                request.completionListener?.invoke(false, IOException("Request cancelled by user"))

                Log.d(TAG, "Specific request cancelled. RequestId: $requestId")
                return true
            }
        }

        Log.w(TAG, "Request not found. RequestId: $requestId")
        return false
    }

    // 内部方法：更新状态并通知监听器
    private fun updateState(newState: State) {
        state = newState
        globalStateListener?.invoke(newState)
    }

    // 内部方法：清理资源（取消协程和请求）
    private fun cleanupResources() {
        job?.cancel()
        call?.cancel()
        job = null
        call = null
    }

    @Synchronized
    private fun completeCurrentRequest(requestId: String, success: Boolean, error: Exception?) {
        // Ignores completion from a coroutine whose request was already cancelled or replaced.
        if (currentRequest?.requestId != requestId) return
        if (state != State.DISCONNECTED) {
            updateState(State.DISCONNECTED)
        }
        val completedRequest = currentRequest
        currentRequest = null
        // Fields are only nulled and not cancelled, because the caller is the coroutine that is
        // finishing.
        call = null
        job = null
        // The completion listener runs before the next request starts, still inside the lock.
        completedRequest?.completionListener?.invoke(success, error)
        processNextRequest()
    }

    private fun buildRequest(url: String, headers: Map<String, String>): Request {
        // The token and account are read from shared preferences on every connection, so the
        // latest values are sent.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().account
        val requestUrl = DebugUserAuth.appendQueryParam(url)
        val requestBuilder = Request.Builder()
            .url(requestUrl)
            .addHeader("Accept", "text/event-stream")
            .addHeader("Cache-Control", "no-cache")
            .addHeader(HttpHeaders.Cookie, "SESS=${token}")
            .addHeader(HttpHeaders.Cookie, "user_id=${account}")
        // Caller headers are added after the defaults with addHeader, so a repeated name adds
        // another value instead of replacing one.
        headers.forEach { (name, value) -> requestBuilder.addHeader(name, value) }
        return requestBuilder.build()
    }

    // 内部方法：根据请求配置建立连接
    private fun connect(url: String, headers: Map<String, String>) {
        currentUrl = url
        updateState(State.CONNECTING)
        startListening(buildRequest(url, headers))
    }

    // 内部方法：启动监听协程
    private fun startListening(request: Request) {
        // Needs currentRequest set first; without it no coroutine starts and the state stays
        // CONNECTING.
        val activeRequest = currentRequest ?: return
        val requestId = activeRequest.requestId
        job = scope.launch {
            var retries = 0

            while (isActive) {
                if (currentRequest?.requestId != requestId) {
                    break
                }
                try {
                    call = client.newCall(request)
                    // execute blocks on the IO thread until headers arrive, and use closes the
                    // response when reading ends or throws.
                    call?.execute()?.use { response ->
                        if (!response.isSuccessful) {
                            throw IOException("Unexpected response code: ${response.code}")
                        }

                        // CONNECTED is only reported after a 2xx status.
                        updateState(State.CONNECTED)

                        val reader = response.body?.charStream()
                            ?: throw IOException("No response body")

                        val parser = SseParser()
                        // The loop reads until the server closes the stream. Once the coroutine is
                        // cancelled or the request replaced, remaining lines are skipped instead
                        // of dispatched.
                        reader.forEachLine { line ->
                            if (!isActive || currentRequest?.requestId != requestId) {
                                return@forEachLine
                            }
                            parser.parseLine(line)?.let { event ->
                                dispatchEvent(event)
                            }
                        }
                        // Flushes a last event when the stream ends without a trailing blank line.
                        parser.finishEvent()?.let { dispatchEvent(it) }
                    }

                    // A stream that ends normally counts as success.
                    completeCurrentRequest(requestId, true, null)
                    break

                } catch (e: Exception) {
                    // Exceptions caused by cancellation or replacement end the loop silently.
                    if (!isActive || currentRequest?.requestId != requestId) {
                        break
                    }
                    // With the default maxRetries of 1, the first failure sees 0 >= 1 as false and
                    // retries after 3000 ms. The second sees 1 >= 1 and completes with failure. A
                    // maxRetries of 0 fails on the first error.
                    if (retries++ >= (currentRequest?.maxRetries ?: 0)) {
                        Log.e(TAG, "SSE connection failed after retry: ${e.message}", e)
                        completeCurrentRequest(requestId, false, e)
                        break
                    }

                    // While in ERROR, processNextRequest refuses to start another request, so
                    // queued ones wait out the delay.
                    updateState(State.ERROR)
                    // The delay grows 3000, 6000, 9000 ms and so on, reaching the 30000 ms cap at
                    // the tenth retry.
                    val delayTime = (RECONNECT_DELAY_BASE * retries).coerceAtMost(MAX_RECONNECT_DELAY)
                    Log.w(TAG, "SSE retry $retries scheduled after ${delayTime}ms")
                    call = null

                    delay(delayTime)
                    // Checks again after the delay, because the request may have been cancelled
                    // while waiting.
                    if (isActive && currentRequest?.requestId == requestId) {
                        updateState(State.CONNECTING)
                    }
                }
            }
        }
    }

    /**
     * Synchronized with completeCurrentRequest, so only one caller can take a request off the
     * queue and start it.
     */
    @Synchronized
    private fun processNextRequest() {
        // While CONNECTING, CONNECTED, DISCONNECTING or ERROR, new requests stay queued until the
        // current one completes.
        if (state != State.IDLE && state != State.DISCONNECTED) {
            Log.d(TAG, "Cannot process next request. Current state: $state")
            return
        }

        // poll returns null on an empty queue instead of throwing.
        val nextRequest = requestQueue.poll()
        if (nextRequest == null) {
            Log.d(TAG, "Request queue is empty")
            updateState(State.IDLE)
            return
        }

        // Must be set before connect, because startListening reads it to capture the requestId.
        currentRequest = nextRequest
        connect(nextRequest.url, nextRequest.headers)
    }

    // 内部方法：分发事件至监听器
    private fun dispatchEvent(event: SseEvent) {
        // 通知全局监听器
        globalEventListener?.invoke(event)
        // 通知当前请求的监听器
        currentRequest?.eventListener?.invoke(event)
    }

    // 辅助方法：解析 JSON 数据
    inline fun <reified T> parseEvent(data: String): T? {
        // Returns null for malformed data or a type mismatch instead of throwing.
        return try {
            // 使用 TypeToken 提供类型信息
            val type = object : TypeToken<T>() {}.type
            // The TypeToken carries the full reified type, so generic targets such as lists keep
            // their element type.
            gson.fromJson<T>(data, type)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse SSE data: ${e.message}", e)
            null
        }
    }

    companion object {
        /**
         * In seconds. A stream silent for this long fails with a timeout and goes through the
         * retry path.
         */
        private const val READ_TIMEOUT = 60L
        /**
         * Ends with an empty dialogue_id parameter, so callers append the id.
         */
        val SSE_URL: String = "https://${CsGO.host}/moneu/sse/api/chat/message/stream_reply?dialogue_id="
        private const val DEFAULT_MAX_RETRIES = 1
        /**
         * Multiplied by the retry count in startListening and capped by MAX_RECONNECT_DELAY.
         */
        private const val RECONNECT_DELAY_BASE = 3000L
        private const val MAX_RECONNECT_DELAY = 30000L
    }
}
