/*
 * Probes a server by opening a WebSocket through OkHttp, sending one binary packet once the socket
 * opens, and reporting a single outcome through ResultNotifier. connect blocks its calling thread
 * on a CountDownLatch. The WebSocketListener callbacks, which run on OkHttp's threads, count the
 * latch down after a reply, a close or a failure, and the wait is bounded by b_2.m(). The client
 * and webSocket fields carry the live connection between connect and the callbacks, and
 * closeWebSocket and cleanupResources release them. Several paths may report, but only the first
 * report reaches onResult.
 */
package com.netease.nimlib.push.e

import com.netease.nimlib.abtest.b_2
import com.netease.nimlib.p.aa
import com.netease.nimlib.push.a.b.c_2
import com.netease.nimlib.push.net.lbs.d_2
import com.netease.nimlib.push.packet.c.f_2
import com.netease.nimlib.report.d.a_2

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

open class WebSocketClient {

    /**
     * Replaced on every connect call, and released only through cleanupResources, which shuts down
     * its dispatcher's executor.
     */
    private var client: OkHttpClient? = null
    /**
     * Set by connect and cleared by closeWebSocket, which several callbacks and the timeout path
     * may call, so it can already be null when a later close runs.
     */
    private var webSocket: WebSocket? = null

    /**
     * 关闭并清理WebSocket
     */
    private fun closeWebSocket() {
        try {
            // 1000 is the normal-closure status code; the ?. call skips closing once the field has
            // been cleared.
            webSocket?.close(1000, "Closing Connection")
            webSocket = null
        } catch (e: Throwable) {
            com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", "closeWebSocket exception", e)
        }
    }

    /**
     * 清理资源
     */
    private fun cleanupResources() {
        try {
            // Shutting down the dispatcher's executor lets its threads end; only onClosed calls
            // this.
            client?.dispatcher?.executorService?.shutdown()
            client = null
        } catch (e: Throwable) {
            com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", "cleanupResources exception", e)
        }
    }

    /**
     * 探测WebSocket连接
     */
    fun connect(address: d_2, notifier: ResultNotifier) {
        // Counted down by whichever callback finishes the probe; connect waits on it below.
        val latch = CountDownLatch(1)
        // Shared by the four OkHttpClient timeouts and the latch wait, whose values all come from
        // b_2.
        val timeoutUnit: TimeUnit = TimeUnit.MILLISECONDS
        // Trace lines gathered across the probe; ResultNotifier appends a final line and hands the
        // joined list to onResult.
        val infoList: MutableList<String> = ArrayList()
        // 连接成功或失败后执行触发调用回调，并保证只回调一次
        try {
            // 设置OkHttpClient
            client = OkHttpClient.Builder().connectTimeout(b_2.n(), timeoutUnit).readTimeout(b_2.o(), timeoutUnit)
                .writeTimeout(b_2.p(), timeoutUnit).callTimeout(b_2.q(), timeoutUnit).build()

            // 创建Request对象
            val request = Request.Builder().url("wss://" + address.b + ":" + address.c + "/websocket").build()

            infoList.add("newWebSocket ${a_2.a(true)} ${aa.d()}")
            // newWebSocket returns at once; the outcome arrives through the listener while connect
            // waits on the latch.
            webSocket = client!!.newWebSocket(request,
                object : WebSocketListener() {
                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        com.netease.nimlib.log.c.b.a_2.d(
                            "WebSocketClient", String.format("onOpen: %s %s", webSocket, response)
                        )
                        infoList.add("onOpen $response ${a_2.a(true)} ${aa.d()}")
                        // Builds the probe packet: a c_2 around address receives a fresh request
                        // object, then two values taken from it are written into the packet before
                        // its ByteBuffer is read.
                        val connection = c_2(address)
                        val request = com.netease.nimlib.push.packet.b.c_2()
                        connection.a(request)
                        val packet = com.netease.nimlib.push.packet.c.b_2()
                        packet.a(connection.i())
                        packet.a(connection.a().b())
                        // 使用ByteBuffer构建ByteString
                        val byteBuffer = packet.b()
                        // Copies only the bytes between the buffer's position and its limit; get
                        // advances the position past them.
                        val byteArray = ByteArray(byteBuffer.remaining())
                        byteBuffer.get(byteArray)
                        val byteString = byteArray.toByteString()
                        // 发送消息
                        val sendResult = webSocket.send(byteString)
                        // A successful send reports nothing; the result then comes from a later
                        // message, close or failure callback, or from the timeout. A false result
                        // reports -2 and releases the wait.
                        if (!sendResult) {
                            val info = String.format("webSocket.send false: %s", address)
                            com.netease.nimlib.log.c.b.a_2.e(
                                "WebSocketClient", info
                            )
                            notifier.notifyResult(-2, false, info, infoList)
                            // 计数器减一，通知等待的线程
                            latch.countDown()
                            // 关闭并清理WebSocket输出
                            closeWebSocket()
                        }
                    }

                    override fun onMessage(webSocket: WebSocket, text: String) {
                        com.netease.nimlib.log.c.b.a_2.d(
                            "WebSocketClient", String.format("onMessage(text): %s %s", webSocket, text)
                        )
                        val response = String.format("onMessage text: %s", text)
                        // Any text reply counts as success with code 200, whatever its content.
                        notifier.notifyResult(200, true, response, infoList)
                        // 计数器减一，通知等待的线程
                        latch.countDown()
                        // 关闭并清理WebSocket输出
                        closeWebSocket()
                    }

                    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                        com.netease.nimlib.log.c.b.a_2.d(
                            "WebSocketClient", String.format("onMessage bytes: %s %s %s", webSocket, address, bytes)
                        )
                        if (bytes == null) {
                            val info = String.format("onMessage bytes is null: %s", address)
                            com.netease.nimlib.log.c.b.a_2.e(
                                "WebSocketClient", info
                            )
                            notifier.notifyResult(-3, false, info, infoList)
                        } else {
                            try {
                                // A binary reply is parsed by unpackResponse, and any parse error
                                // reports -3 instead.
                                val response = unpackResponse(bytes.toByteArray())
                                val response1 = String.format("onMessage(bytes): %s %s", address, response)
                                com.netease.nimlib.log.c.b.a_2.d(
                                    "WebSocketClient", response1
                                )
                                // Reports the Short returned by the header's l(), or 200 when the
                                // header is null; success is true in both cases.
                                val errNo: Short = response.a?.l() ?: 200
                                notifier.notifyResult(errNo.toInt(), true, response1, infoList)
                            } catch (e: Throwable) {
                                val info = String.format("onMessage(bytes:%s): %s %s", bytes.size, address, e)
                                com.netease.nimlib.log.c.b.a_2.e(
                                    "WebSocketClient", info, e
                                )
                                notifier.notifyResult(-3, false, info, infoList)
                            }
                        }
                        // 计数器减一，通知等待的线程
                        latch.countDown()
                        // 关闭并清理WebSocket输出
                        closeWebSocket()
                    }

                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        com.netease.nimlib.log.c.b.a_2.d(
                            "WebSocketClient",
                            String.format("onClosed: WebSocket connection closed: %s %s %s %s", webSocket, address, code, reason)
                        )
                        val response = String.format("onClosed: %s %s %s", address, code, reason)
                        // The close code becomes the result code, and the call is dropped if
                        // onClosing already reported. This is the only path that also calls
                        // cleanupResources.
                        notifier.notifyResult(code, false, response, infoList)
                        // 计数器减一，通知等待的线程
                        latch.countDown()
                        // 关闭并清理WebSocket输出
                        closeWebSocket()
                        // 清理资源
                        cleanupResources()
                    }

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        com.netease.nimlib.log.c.b.a_2.d(
                            "WebSocketClient", String.format("onClosing: %s %s %s %s", webSocket, address, code, reason)
                        )
                        val response = String.format("onClosing: %s %s %s", address, code, reason)
                        // Reports the close code but leaves the socket open.
                        notifier.notifyResult(code, false, response, infoList)
                        // 计数器减一，通知等待的线程
                        latch.countDown()
                    }

                    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                        com.netease.nimlib.log.c.b.a_2.e(
                            "WebSocketClient", String.format("onFailure: %s %s %s %s", webSocket, address, t, response), t
                        )
                        val info = String.format("onFailure: %s %s %s", address, t, response)
                        // Exceptions thrown while the client or request is being built are
                        // reported with -1 as well, through the outer catch.
                        notifier.notifyResult(-1, false, info, infoList)
                        // 计数器减一，通知等待的线程
                        latch.countDown()
                        // 关闭并清理WebSocket输出
                        closeWebSocket()
                    }
                })

            // 等待连接结果
            try {
                val timeout = b_2.m()
                // await returns false when the wait runs out without a countdown; this path
                // reports -4 and closes the socket but does not shut down the client's executor.
                if (!latch.await(timeout, timeoutUnit)) {
                    val info = String.format("latch.await timeout: %s", address)
                    com.netease.nimlib.log.c.b.a_2.e(
                        "WebSocketClient", info
                    )
                    notifier.notifyResult(-4, false, info, infoList)
                    // 关闭并清理WebSocket输出
                    closeWebSocket()
                }
            } catch (e: InterruptedException) {
                val info = String.format("latch.await interrupted: %s %s", address, e)
                com.netease.nimlib.log.c.b.a_2.e(
                    "WebSocketClient", info, e
                )
                // An interruption of the waiting thread is also reported as -4.
                notifier.notifyResult(-4, false, info, infoList)
                // 关闭并清理WebSocket输出
                closeWebSocket()
            } catch (e: Throwable) {
                com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", "probe exception", e)
                notifier.notifyResult(-4, false, String.format("probe exception: %s %s", address, e), infoList)
                closeWebSocket()
            }
        } catch (e: Throwable) {
            // Failures before the latch wait land here with code -1, and no socket close is
            // attempted.
            com.netease.nimlib.log.c.b.a_2.e("WebSocketClient", "probe exception", e)
            val info = String.format("probe exception: %s %s", address, e)
            notifier.notifyResult(-1, false, info, infoList)
        }
    }

    /**
     * 处理探测结果
     */
    private fun unpackResponse(byteArray: ByteArray): com.netease.nimlib.biz.e.a_2.a_3 {
        // Reads a header from the bytes through f_2, then packs that header and the same reader
        // into one a_3; errors propagate to the caller, which reports -3.
        val packetReader = f_2(byteArray)
        val responseHeader = com.netease.nimlib.push.packet.a_2()
        packetReader.a(responseHeader)
        com.netease.nimlib.log.c.b.a_2.d(
            "WebSocketClient", String.format("unpackResponse: %s", responseHeader)
        )
        val result = com.netease.nimlib.biz.e.a_2.a_3()
        result.a = responseHeader
        result.b = packetReader
        return result
    }

    /**
     * WebSocket探测结果通知类
     */
    abstract class ResultNotifier {
        /**
         * Flips once from false to true; compareAndSet lets only one of several calling threads
         * through.
         */
        private val notified = AtomicBoolean(false)

        /**
         * Codes used by connect are -1 for a failure or setup exception, -2 for a rejected send,
         * -3 for an unreadable binary reply and -4 for a timeout, interruption or wait error;
         * otherwise the code is 200, the header value or a close code. Calls after the first
         * return without effect.
         */
        fun notifyResult(code: Int, success: Boolean, info: String, infoList: MutableList<String>) {
            // 连接成功或失败时，确保只执行一次
            if (notified.compareAndSet(false, true)) {
                try {
                    // Adds a closing trace line, joins infoList through f_2.a with newline
                    // separators, and passes the result to onResult as info; an exception from
                    // onResult is logged and not rethrown.
                    infoList.add("notifyResult $info ${a_2.a(true)} ${aa.a()}")
                    val result = com.netease.nimlib.p.f_2.a(infoList, "\n")
                    onResult(code, success, result)
                } catch (e: Throwable) {
                    com.netease.nimlib.log.c.b.a_2.e(
                        "WebSocketClient", "onResult exception", e
                    )
                }
            }
        }

        /**
         * 探测结果回调
         */
        abstract fun onResult(code: Int, success: Boolean, info: String)
    }
}
