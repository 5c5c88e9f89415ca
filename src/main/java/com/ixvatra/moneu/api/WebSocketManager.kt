/*
 * Keeps one authenticated WebSocket connection, tracks its lifecycle in a small state machine, and
 * reports state changes and incoming application messages to two optional callbacks. The client's
 * callbacks drive the state: opening starts a ping loop on a background coroutine scope, while an
 * error or a non-1000 close schedules a reconnect with a growing delay. disconnect and
 * releaseResources stop the loop, cancel pending coroutines and close with code 1000. Text and
 * Gson-serialized objects are sent only while CONNECTED.
 */
package com.ixvatra.moneu.api

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.ixvatra.moneu.utils.SharedPreferencesUtil

import io.ktor.http.HttpHeaders

import java.net.URI
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

class WebSocketManager(private val context: Context) {

    companion object {
        private const val TAG = "WebSocketManager"
        private const val HEARTBEAT_MSG = "ping"
        private const val HEARTBEAT_INTERVAL = 30000L // 30秒
        private const val RECONNECT_DELAY_BASE = 3000L // 基础重连延迟 3秒
        private const val MAX_RECONNECT_DELAY = 30000L // 最大重连延迟 30秒
        /**
         * Read afresh on every connect call, so a new value affects the next connection, not the
         * current one.
         */
        var WEB_SOCKET_URL = "wss://${CsGO.host}/moneu/ws/v1"
    }

    enum class State {
        CONNECTING,     // 正在连接
        CONNECTED,      // 已连接
        DISCONNECTING,  // 正在断开
        DISCONNECTED,   // 已断开
        ERROR           // 连接错误
    }

    private var client: WebSocketClient? = null
    /**
     * Only the delayed reconnect reads this, and it skips reconnecting once disconnect has cleared
     * it.
     */
    private var currentUrl: String? = null
    private var state: State = State.DISCONNECTED
    private var heartbeatJob: Job? = null
    /**
     * SupervisorJob lets a failing heartbeat or reconnect coroutine end without cancelling its
     * siblings.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 重连相关
    private val reconnectAttempts = AtomicInteger(0)
    /**
     * Checked both when a reconnect is scheduled and when its delay ends, so clearing it also
     * stops a reconnect already waiting.
     */
    private var autoReconnectEnabled = true

    // 消息监听器
    private var messageListener: ((String) -> Unit)? = null
    private var stateListener: ((State) -> Unit)? = null

    /**
     * The delay grows linearly and is capped: attempt 1 waits 3 s, attempt 4 waits 12 s, attempt
     * 10 and later wait 30 s. Only a successful open or disconnect resets the counter.
     */
    private fun scheduleReconnect() {
        if (!autoReconnectEnabled) return

        val attempt = reconnectAttempts.incrementAndGet()

        val maxAttempts = 10

        val delayTime = if (attempt > maxAttempts) {
            MAX_RECONNECT_DELAY
        } else {
            RECONNECT_DELAY_BASE * attempt
        }.coerceAtMost(MAX_RECONNECT_DELAY)

        Log.d(TAG, "Scheduling reconnect in ${delayTime / 1000} seconds, attempt $attempt")

        // connect's own state check then ignores this call if a connection is already CONNECTING
        // or CONNECTED.
        scope.launch {
            delay(delayTime)
            if (autoReconnectEnabled && currentUrl != null) {
                connect()
            }
        }
    }

    /**
     * The loop ends on its own once the state leaves CONNECTED, even if the job is not cancelled;
     * the first ping goes out 30 s after opening.
     */
    private fun startHeartbeat() {
        stopHeartbeat() // 确保之前的心跳任务已停止
        heartbeatJob = scope.launch {
            while (isActive && state == State.CONNECTED) {
                delay(HEARTBEAT_INTERVAL)
                if (state == State.CONNECTED) {
                    sendMessage(HEARTBEAT_MSG)
                }
            }
        }
    }

    private fun stopHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    @Synchronized
    fun connect() {
        // ERROR, DISCONNECTING and DISCONNECTED all allow a new attempt, which builds a fresh
        // client and replaces the previous reference.
        if (state == State.CONNECTING || state == State.CONNECTED) {
            Log.d(TAG, "WebSocket already connecting or connected: $WEB_SOCKET_URL")
            return
        }

        currentUrl = WEB_SOCKET_URL
        state = State.CONNECTING
        stateListener?.invoke(state)
        // Undoes an earlier disableAutoReconnect or disconnect(release = true) on every call.
        autoReconnectEnabled = true // 启用自动重连

        try {
            val uri = URI(WEB_SOCKET_URL)
            client = object : WebSocketClient(uri) {
                override fun onOpen(handshakedata: ServerHandshake) {
                    Log.d(TAG, "WebSocket connected: $WEB_SOCKET_URL")
                    state = State.CONNECTED
                    reconnectAttempts.set(0) // 重置重连计数
                    stateListener?.invoke(state)
                    startHeartbeat()
                }

                override fun onMessage(message: String) {
                    Log.d(TAG, "Received message: $message")
                    // Pongs, pings and empty messages never reach messageListener.
                    if (TextUtils.equals(HEARTBEAT_MSG, message)) {
                        sendMessage("pong")
                        return
                    }
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("pong", message)) {
                        messageListener?.invoke(message)
                    }
                }

                override fun onClose(code: Int, reason: String, remote: Boolean) {
                    Log.d(TAG, "WebSocket closed: code: $code, reason: $reason")
                    state = State.DISCONNECTED
                    stateListener?.invoke(state)
                    stopHeartbeat()

                    // 1000 为正常关闭，不重连
                    if (autoReconnectEnabled && code != 1000) {
                        scheduleReconnect()
                    }
                }

                override fun onError(ex: Exception) {
                    Log.e(TAG, "WebSocket error: ${ex.message}", ex)
                    state = State.ERROR
                    stateListener?.invoke(state)

                    if (autoReconnectEnabled) {
                        scheduleReconnect()
                    }
                }
            }

            val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
            val account = SharedPreferencesUtil.getInstance().getAccount()
            // The header must be added before client.connect starts the handshake.
            client?.addHeader(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            client?.connect()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to connect WebSocket: $WEB_SOCKET_URL, error: ${e.message}", e)
            state = State.ERROR
            stateListener?.invoke(state)

            if (autoReconnectEnabled) {
                scheduleReconnect()
            }
        }
    }

    /**
     * 禁用自动重连功能
     */
    fun disableAutoReconnect() {
        autoReconnectEnabled = false
    }

    /**
     * 启用自动重连功能
     */
    fun enableAutoReconnect() {
        autoReconnectEnabled = true
    }

    /**
     * 断开WebSocket连接并释放所有资源
     * @param release 是否禁用自动重连，默认为true
     * @param reason 断开连接的原因
     */
    fun disconnect(release: Boolean = true, reason: String = "User disconnected") {
        Log.d(TAG, "Disconnecting WebSocket. Reason: $reason")

        // A second call only turns off auto-reconnect when release is set, so disconnect can be
        // called repeatedly.
        if (state == State.DISCONNECTING || state == State.DISCONNECTED) {
            if (release) {
                autoReconnectEnabled = false
            }
            Log.d(TAG, "Already disconnecting or disconnected")
            return
        }

        // 禁用自动重连
        if (release) {
            autoReconnectEnabled = false
        }

        // 更新状态
        state = State.DISCONNECTING
        stateListener?.invoke(state)

        // 停止心跳
        stopHeartbeat()

        // 取消所有协程任务
        scope.coroutineContext.cancelChildren()

        // 关闭WebSocket连接
        try {
            client?.close(1000, reason)
        } catch (e: Exception) {
            Log.e(TAG, "Error closing WebSocket: ${e.message}", e)
        } finally {
            // Cleared even if close throws, so a later sendMessage finds no client.
            client = null
        }

        // 清理资源
        currentUrl = null
        reconnectAttempts.set(0)

        Log.d(TAG, "WebSocket disconnected successfully")
    }

    /**
     * 释放所有WebSocketManager相关资源
     * 仅在应用退出或不再需要WebSocket功能时调用
     */
    fun releaseResources() {
        Log.d(TAG, "Releasing all WebSocketManager resources")

        // 断开连接并禁用自动重连
        disconnect(true, "Resource release")

        // 取消所有协程
        scope.cancel()

        // 清除监听器
        messageListener = null
        stateListener = null

        Log.d(TAG, "All resources released")
    }

    fun sendMessage(message: String) {
        // Messages are dropped, not queued, while not CONNECTED; heartbeat pings and pong replies
        // pass the same check.
        if (state != State.CONNECTED) {
            Log.e(TAG, "Cannot send message: WebSocket not connected")
            return
        }

        client?.send(message)
        Log.d(TAG, "Sent message: $message")
    }

    /**
     * 将对象转换为JSON字符串并发送
     * @param obj 要发送的对象，可以是任何可序列化为JSON的对象
     */
    fun <T> sendMessage(obj: T) {
        try {
            val jsonString = Gson().toJson(obj)
            sendMessage(jsonString)
        } catch (e: Exception) {
            Log.e("WEB_SKT_JSON_STRING", "Failed to serialize object to JSON: ${e.message}", e)
        }
    }

    fun setMessageListener(listener: (String) -> Unit) {
        this.messageListener = listener
    }

    fun setStateListener(listener: (State) -> Unit) {
        this.stateListener = listener
    }

    fun getConnectionState(): State {
        return state
    }
}
