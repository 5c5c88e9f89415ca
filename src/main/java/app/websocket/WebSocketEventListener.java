/*
 * Turns each OkHttp WebSocket callback into a single outcome for the upper-layer notifier, then
 * releases a latch so a waiting thread can resume. Every callback reports a code, a success flag
 * and text, counts the latch down and, except onClosing, closes the socket; onClosed also shuts
 * down the client. Because the notifier accepts only its first report, later callbacks still count
 * down and clean up, but their results are dropped. If reporting itself throws, a second error
 * report is tried and cleanup runs in a finally block.
 */
package app.websocket;

import com.netease.yunxin.artemis.ArtemisTask.d_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import okio.ByteString;
import app.websocket.WebSocketConnection.ResultNotifier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

// 扩展 OkHttp 的 WebSocket 抽象类，方便重写相关方法
public final class WebSocketEventListener extends WebSocketListener {

    public final WebSocketConnection connection;

    // 保存请求日志
    public final ArrayList<String> log;

    // 防止异步回调引起的同步问题
    public final CountDownLatch latch;

    // 上层回调
    public final d_2 callback;
    /**
     * Included as text in the close, failure and byte-message reports.
     */
    public final ParseResult result;

    /**
     * The log, latch and result come from the caller and are stored as references, so both sides
     * see the same objects.
     */
    public WebSocketEventListener(WebSocketConnection wsConnection, d_2 callback, ArrayList<String> log, CountDownLatch latch, ParseResult result) {
        this.connection = wsConnection;
        this.callback = callback;
        this.log = log;
        this.latch = latch;
        this.result = result;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        try {
            ResultNotifier.deliverResult(callback, code, false, "onClosed: " + result + " " + code + " " + reason, log);
        } catch (Throwable e) {
            try {
                ResultNotifier.deliverResult(callback, -107, false, String.format("onClosing error: %s", e), log);
            } finally {
                // Cleanup sits in finally, so the latch is counted down even if the fallback
                // report throws.
                latch.countDown();
                // WebSocket连接 关闭，在当前回调执行完成前执行
                connection.closeWebSocket();
                // 释放OkHttpClient资源
                WebSocketConnection.releaseClient(connection);
            }
            return;
        }
        // Only this callback shuts down the client's executor, after clearing the socket.
        latch.countDown();

        // WebSocket连接 关闭，在当前回调执行完成前执行
        connection.closeWebSocket();
        // 释放OkHttpClient资源
        WebSocketConnection.releaseClient(connection);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        try {
            // Unlike the other callbacks this one does not close the socket; only the latch is
            // released.
            ResultNotifier.deliverResult(callback, code, false, "onClosing: " + result + " " + code + " " + reason, log);
        } catch (Throwable e) {
            try {
                ResultNotifier.deliverResult(callback, -106, false, String.format("onClosing error: %s", e), log);
            } finally {
                latch.countDown();
            }
            return;
        }
        latch.countDown();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
        try {
            // Transport or handshake failure gets the fixed code -108, with the throwable and any
            // HTTP response in the text.
            ResultNotifier.deliverResult(callback, -108, false, String.format("onFailure: %s %s %s", result, throwable, response), log);
        } catch (Throwable e) {
            try {
                ResultNotifier.deliverResult(callback, -109, false, String.format("onFailure error: %s", e), log);
            } finally {
                latch.countDown();
                connection.closeWebSocket();
            }
            return;
        }
        latch.countDown();
        connection.closeWebSocket();
    }

    /**
     * 字符串数据
     */
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            // Any text frame counts as success 200, whatever its content.
            ResultNotifier.deliverResult(callback, 200, true, "onMessage text: " + text, log);
        } catch (Throwable e) {
            try {
                ResultNotifier.deliverResult(callback, -104, false, String.format("onMessage text error: %s", e), log);
            } finally {
                latch.countDown();
                connection.closeWebSocket();
            }
            return;
        }
        latch.countDown();
        connection.closeWebSocket();
    }

    /**
     * 字节数据
     */
    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        try {
            // A null frame is reported as -105, otherwise success 200; the byte content itself is
            // not put in the text.
            if (bytes == null) {
                ResultNotifier.deliverResult(callback, -105, false, "onMessage bytes is null: " + result, log);
            } else {
                ResultNotifier.deliverResult(callback, 200, true, "onMessage bytes : " + result, log);
            }
        } catch (Throwable e) {
            try {
                ResultNotifier.deliverResult(callback, -106, false, String.format("onMessage bytes error: %s", e), log);
            } finally {
                latch.countDown();
                connection.closeWebSocket();
            }
            return;
        }
        latch.countDown();
        connection.closeWebSocket();
    }

    @Override
    public void onOpen(WebSocket webScoket, Response response) {
        try {
            // Either argument being null is reported as -102 with a timestamp.
            if (webScoket == null || response == null) {
                long tme = new Date().getTime();
                ResultNotifier.deliverResult(callback, -102, false, String.format("webSocket or response is null %s %s %s", webScoket, response, tme), log);
            } else {
                long t0 = new Date().getTime();
                // When this report is the first, the joined info text ends with this open line
                // followed by the notifier's own line.
                log.add("onOpen " + response + " " + t0);
                long t1 = new Date().getTime();
                ResultNotifier.deliverResult(callback, 200, true, "onOpen done " + response + " " + t1, log);
            }
        } catch (Throwable throwable) {
            try {
                ResultNotifier.deliverResult(callback, -103, false, String.format("onOpen error: %s", throwable), log);
            } finally {
                latch.countDown();
                connection.closeWebSocket();
            }
            return;
        }
        latch.countDown();
        // The socket is closed right after a successful open, so the open itself is the result;
        // later callbacks find the notifier already used.
        connection.closeWebSocket();
    }

}
