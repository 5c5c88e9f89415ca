/*
 * Holds an OkHttp client and its open WebSocket, with helpers that close the socket, shut down the
 * client's dispatcher threads, and null each field so repeated calls do nothing. Errors during
 * this cleanup are swallowed. The nested notifier makes sure only the first reported outcome
 * reaches its listener.
 */
package app.websocket;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

public final class WebSocketConnection {

    public OkHttpClient client;
    public WebSocket webSocket;

    public static void releaseClient(final WebSocketConnection wsConnection) {
        // OkHttp3 WebSocket资源，需要手动释放
        try {
            OkHttpClient client = wsConnection.client;
            if (client != null) {
                client.dispatcher().executorService().shutdown();
                wsConnection.client = null;
            }
        } catch (Throwable ignored) {
        }
    }

    public final void closeWebSocket() {
        try {
            WebSocket webSocket = this.webSocket;
            if (webSocket != null) {
                webSocket.close(1000, "Closing Connection");
                this.webSocket = null;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 结果只通知一次，后续调用被忽略
     */
    public abstract static class ResultNotifier {

        public final AtomicBoolean notified = new AtomicBoolean(false);
        /**
         * The atomic flag lets only the first caller through; the log gains a timestamped line and
         * is joined with newlines as the info text. If onResult throws, it is called once more
         * with -101, and a second throw propagates.
         */
        public static void deliverResult(ResultNotifier notifier, int code, boolean success, String path, List<String> log) {
            if (notifier.notified.compareAndSet(false, true)) {
                try {
                    log.add("notifyResult " + path+" "+new Date().getTime());
                    notifier.onResult(code, String.join("\n", log), success);
                } catch (Throwable e) {
                    notifier.onResult(-101, "notifyResult error", false);
                }
            }
        }

        public abstract void onResult(int code, String info, boolean success);
    }
}
