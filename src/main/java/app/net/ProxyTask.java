/*
 * A multi-purpose Runnable: run() branches on the fixed kind and reads the three untyped slots
 * target, first and second differently in each branch. Kind 11, made by the Socket constructor,
 * and any kind outside 0–10 serve one accepted proxy connection. run() opens the socket streams
 * into second and target, reads the request, and then either tunnels a CONNECT through a raw
 * socket (handleConnect) or replays the request through an INetworkApi client (forwardRequest);
 * both answer through writeResponseHeaders. Both helpers need run() to have set second and target
 * first. The other kinds report a file build to a handler, step a fling, deliver a computed value,
 * fire an event, handle a websocket open, start an activity, show a dialog or detach views.
 */
package app.net;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.g_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.W_2;

import com.alipay.sdk.app.H5PayActivity;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.channel.IWsChannelClient;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.ttnet.INetworkApi;
import com.bytedance.ttnet.http.HttpRequestInfo;
import com.bytedance.ttnet.http.RequestContext;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.ttnet.org.chromium.net.E_2;
import com.ttnet.org.chromium.net.F_2;
import com.ttnet.org.chromium.net.impl.N;
import com.ttnet.org.chromium.net.impl.S_2;
import com.ttnet.org.chromium.net.t_2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.o_2;

import okhttp3.Response;

import org.json.JSONObject;

import app.tasks.MultiTaskRunnable;

import client.ApiCall;
import client.ApiResponse;
import client.Identifiable;

import dialogs.DialogKeyListener;

import emoji.EmojiMetadataRepo;

import events.EventCallback;

import header.Header;

import mime.TypedBody;

import proxy.ProxyRequest;
import proxy.ProxyUtils;
import proxy.RequestFault;

import reply.ResultCallable;
import reply.ResultConsumer;

import scheme.LaunchHelper;
import scheme.SchemeLauncher;

import scroll.ScrollBehavior;

import selector.PictureSelectorConfig;

import stats.StatRecorder;

import ui.ClickAction;

import wschannel.DefaultTimeoutConfig;
import wschannel.TimeoutConfig;

import wsconn.Connection;
import wsconn.ConnectionListener;

import wssocket.WsSocket;

/**
 * Runnable whose work is selected by {@code kind}; kind 11 serves one local proxy connection.
 */
public final class ProxyTask implements Runnable {

    /**
     * Set once by the constructor; it picks the branch of run() and so fixes how target, first and
     * second must be typed.
     */
    public final int kind;

    /**
     * Shared untyped slots. In proxy mode first is the client Socket, second its InputStream and
     * target its OutputStream; run() fills in the last two.
     */
    public Object target;
    public Object first;
    public Object second;

    /**
     * Proxy mode: only the socket is stored here, and its streams are opened when run() executes.
     */
    public ProxyTask(Socket socket) {
        this.kind = 11;
        this.first = socket;
    }

    /**
     * Finishes reading the request, splits its URL into a base, an api path and query parameters,
     * issues the matching INetworkApi call and writes the reply to the client. Failures are
     * answered with a status line instead of being thrown.
     */
    public void forwardRequest(ProxyRequest request) {
        long contentLength = -1L;
        Object headers = new ArrayList();

        try {
            // Reads the header block that follows the request line. If this fails the client gets
            // status 491 and nothing is forwarded.
            headers = android.support.v4.media.a_2.b((InputStream) this.second, request);
        } catch (IOException ex) {
            ex.printStackTrace();
            try {
                writeResponseHeaders((OutputStream) this.target, null, 491, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        // parseUrl fills this map with the query parameters, and LinkedHashMap keeps them in their
        // original order.
        LinkedHashMap<String, String> qs = new LinkedHashMap<>();
        Pair<String, String> baseAndApi = null;
        try {
            baseAndApi = UrlUtils.parseUrl(request.url, qs);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        String base = baseAndApi.first;
        String api = baseAndApi.second;
        // A client is built for each request from its base, and the api part is passed as the path
        // of each call.
        INetworkApi netApi = RetrofitUtils.getSsRetrofit(base).create(INetworkApi.class);
        String type = RetrofitUtils.getHeaderValueIgnoreCase((List) headers, "Content-Type");
        String xLength = RetrofitUtils.getHeaderValueIgnoreCase((List) headers, "Content-Length");
        // contentLength stays -1 when the header is absent or not a number; for example a value of
        // "12a" is swallowed and -1 is used.
        if (xLength != null) {
            try {
                contentLength = Long.parseLong(xLength);
            } catch (Throwable ex) {
            }
        }

        List resHeaders = new ArrayList();

        try {
            RequestContext requestContext = new RequestContext();
            // The method is lower-cased, so "GET" and "get" both map to 0; m then selects the call
            // branch below.
            String tmp = request.method.toLowerCase();
            int m;
            switch (tmp) {
                case "delete":
                    m = 5;
                    break;
                case "options":
                    m = 6;
                    break;
                case "get":
                    m = 0;
                    break;
                case "put":
                    m = 3;
                    break;
                case "head":
                    m = 1;
                    break;
                case "post":
                    m = 2;
                    break;
                case "patch":
                    m = 4;
                    break;
                case "trace":
                    m = 7;
                    break;
                default:
                    m = -1;
                    break;
            }

            ApiCall call = null;
            ApiCall head_call = null;

            // Only codes 0–6 issue a call. Code 7 and -1 reach the default branch, whose
            // IOException is caught below and answered with 592.
            switch(m) {
                case 0:
                    call = netApi.doGet(api, qs, (List)headers, requestContext);
                    break;
                case 1:
                    // HEAD is kept in its own variable because its reply has headers but no body
                    // to copy.
                    head_call = netApi.doHead(api, qs, (List)headers, requestContext);
                    break;
                case 2:
                case 3:
                case 4:
                    // POST, PUT and PATCH share one body argument built from this task, the
                    // Content-Type and the Content-Length.
                    RequestFault requestFault = new RequestFault(this, type, contentLength);
                    if ("post".equalsIgnoreCase(tmp)) {
                        call = netApi.doPost(api, qs, (List)headers, requestContext, requestFault);
                    } else if ("put".equalsIgnoreCase(tmp)) {
                        call = netApi.doPut(api, qs, (List)headers, requestContext, requestFault);
                    } else {
                        call = netApi.doPatch(api, qs, (List)headers, requestContext, requestFault);
                    }
                    break;
                case 5:
                    call = netApi.doDelete(api, qs, (List) headers, requestContext);
                    break;
                case 6:
                    call = netApi.doOptions(api, qs, (List) headers, requestContext);
                    break;
                default:
                    throw new IOException("unsupported method: " + tmp);
            }

            // On success the client always sees status 200 with the upstream headers, whatever
            // status the upstream call returned.
            if (call != null) {
                ApiResponse response = call.execute();
                resHeaders = response.raw.headers;
                if (call instanceof Identifiable) {
                    ((Identifiable) call).doCollect();
                    HttpRequestInfo requestInfo = (HttpRequestInfo) response.raw.extraInfo;
                }

                writeResponseHeaders((OutputStream) this.target, resHeaders, 200, 0);
                // Passes the response body stream and the client output to g_2 and runs it on this
                // thread, so the method returns only after it finishes.
                new g_2(((TypedBody) response.body).in(), (OutputStream) this.target, 2, 4).run();
            } else if (head_call != null) {
                ApiResponse response = head_call.execute();
                resHeaders = response.raw.headers;
                writeResponseHeaders((OutputStream) this.target, resHeaders, 200, 0);
            }
        } catch (Throwable e) {
            try {
                // A CronetIOException that has an HTTP status above 0 is relayed with whatever
                // headers arrived, which is an empty list if none did. Without a status it becomes
                // 591, carrying its internal error code. Any other throwable gives 592.
                if (e instanceof CronetIOException) {
                    int errorCoder = ((CronetIOException) e).getCronetInternalErrorCode();
                    int coder = ((CronetIOException) e).getStatusCode();
                    if (coder > 0) {
                        writeResponseHeaders((OutputStream) this.target, resHeaders, coder, 0);
                    } else {
                        writeResponseHeaders((OutputStream) this.target, null, 591, errorCoder);
                    }
                } else {
                    writeResponseHeaders((OutputStream) this.target, null, 592, 0);
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Serves a CONNECT. It drains the request headers, opens a plain socket to host:port, replies
     * "200 Connection established" and submits one copy task for each direction to
     * ProxyUtils.executor. The method then returns while the tunnel keeps running.
     */
    public void handleConnect(String urlStr, ProxyRequest request) {
        try {
            android.support.v4.media.a_2.b((InputStream) this.second, request);
            // urlStr is split at the first colon into host and port. A port that is not a number
            // falls back to 443, so "host:abc" connects to port 443.
            int split = urlStr.indexOf(':');
            String host = urlStr.substring(0, split);
            String port = urlStr.substring(split + 1);
            int p = 443;
            try {
                p = Integer.parseInt(port);
            } catch (Throwable ex) {
            }

            // This upstream socket is closed here only if writing the reply or getting its streams
            // fails; after submission it is left to the two tasks.
            Socket socket = new Socket(host, p);
            try {
                ((OutputStream) this.target).write("HTTP/1.1 200 Connection established\r\nProxy-agent: proxy\r\n\r\n".getBytes());
                ((OutputStream) this.target).flush();

                ProxyUtils.executor.submit(new g_2(socket.getInputStream(), (OutputStream) this.target, 2, 4));
                ProxyUtils.executor.submit(new g_2((InputStream) this.second, socket.getOutputStream(), 1, 4));
            } catch (IOException ex) {
                ProxyUtils.closeQuietly(new Closeable[]{socket});
                throw ex;
            }
        } catch (IOException ex) {
            // run() marks the connection as a tunnel once this method returns, even after a
            // failure, and then skips its own close, so the client streams have to be closed here.
            ex.printStackTrace();
            ProxyUtils.closeQuietly(new Closeable[]{(InputStream) this.second, (OutputStream) this.target});
        }
    }

    /**
     * Writes a status line, the filtered upstream headers and marker headers, then the blank line
     * that ends the header block; no body is written here. The codes 491, 591 and 592 are local
     * failure codes, not standard HTTP statuses.
     */
    public static void writeResponseHeaders(OutputStream outputStream, List resHeaders, int status, int cronetError) throws IOException {
        StringBuilder builder = new StringBuilder();
        builder.append("HTTP/").append("1.1").append(" ").append(status).append(" ");
        // A code not listed keeps a single-space reason, so 299 yields "HTTP/1.1 299  " followed
        // by CRLF.
        String msg = " ";
        switch(status) {
            case 200:
                msg = "OK";
                break;
            case 201:
                msg = "Created";
                break;
            case 400:
                msg = "Bad Request";
                break;
            case 401:
                msg = "Unauthorized";
                break;
            case 402:
                msg = "Payment Required";
                break;
            case 403:
                msg = "Forbidden";
                break;
            case 404:
                msg = "Not Found";
                break;
            case 405:
                msg = "Method Not Allowed";
                break;
            case 406:
                msg = "Not Acceptable";
                break;
            case 407:
                msg = "Proxy Authentication Required";
                break;
            case 408:
                msg = "Request Timeout";
                break;
            case 409:
                msg = "Conflict";
                break;
            case 410:
                msg = "Gone";
                break;
            case 411:
                msg = "Length Required";
                break;
            case 412:
                msg = "Precondition Failed";
                break;
            case 413:
                msg = "Payload Too Large";
                break;
            case 414:
                msg = "URI Too Long";
                break;
            case 415:
                msg = "Unsupported Media Type";
                break;
            case 416:
                msg = "Range Not Satisfiable";
                break;
            case 417:
                msg = "Expectation Failed";
                break;
            case 418:
                msg = "I'm a teapot";
                break;
            case 425:
                msg = "Too Early";
                break;
            case 426:
                msg = "Upgrade Required";
                break;
            case 428:
                msg = "Precondition Required";
                break;
            case 429:
                msg = "Too Many Requests";
                break;
            case 431:
                msg = "Request Header Fields Too Large";
                break;
            case 451:
                msg = "Unavailable For Legal Reasons";
                break;
            case 491:
                msg = "Parse Request Failed";
                break;
            case 500:
                msg = "Internal Server Error";
                break;
            case 501:
                msg = "Not Implemented";
                break;
            case 502:
                msg = "Bad Gateway";
                break;
            case 503:
                msg = "Service Unavailable";
                break;
            case 504:
                msg = "Gateway Timeout";
                break;
            case 505:
                msg = "HTTP Version Not Supported";
                break;
            case 506:
                msg = "Variant Also Negotiates";
                break;
            case 510:
                msg = "Not Extended";
                break;
            case 511:
                msg = "Network Authentication Required";
                break;
            case 591:
            case 592:
                msg = "MNet Request Failed";
                break;
        }

        builder.append(msg).append("\r\n");
        // Drops headers with an empty name or value, every Content-Encoding and Content-Length,
        // and a chunked Transfer-Encoding. Transfer-Encoding with any other value passes through.
        // Without length or chunking, an HTTP/1.1 client reads the body until the connection
        // closes, which run() does once forwarding ends.
        if (resHeaders != null) {
            for (Header h : (List<Header>) resHeaders) {
                if (h != null) {
                    String key = h.name;
                    if (!TextUtils.isEmpty(key)) {
                        String v = h.value;
                        if (!TextUtils.isEmpty(v)) {
                            if (!key.equalsIgnoreCase("content-encoding") && !key.equalsIgnoreCase("content-length")) {
                                if (key.equalsIgnoreCase("transfer-encoding") && v.equalsIgnoreCase("chunked")) {
                                    continue;
                                }

                                builder.append(key).append(":").append(v).append("\r\n");
                            }
                        }
                    }
                }
            }
        }

        // Every response carries x-tt-request-ua:mnet. x-tt-mnet-err is added only for a nonzero
        // code; for example, status 591 with code -105 adds "x-tt-mnet-err:-105".
        builder.append("x-tt-request-ua").append(":").append("mnet").append("\r\n");
        if (cronetError != 0) {
            builder.append("x-tt-mnet-err").append(":").append(cronetError).append("\r\n");
        }

        // getBytes() encodes with the platform default charset.
        outputStream.write(builder.append("\r\n").toString().getBytes());
    }

    /**
     * Each branch casts the slots to the types that its constructor or caller stored, so a
     * mismatch throws ClassCastException.
     */
    @Override
    public void run() {
        switch (kind) {
            // Builds a file from the resource and reports on the builder's handler. It sends
            // message 1 on start; message 0 with the size, the File and the source path on
            // success; and message 2 with the size and source path on any Exception.
            case 0: {
                ResourceCache resource = (ResourceCache) second;
                ResourceFileBuilder fileBuilder = (ResourceFileBuilder) target;
                try {
                    Handler handler = fileBuilder.handler;
                    handler.sendMessage(handler.obtainMessage(1));
                    Context context = (Context) first;
                    File file;
                    try {
                        // The stream cache is cleared whether the build succeeds or throws, and
                        // always before any result message is sent.
                        file = fileBuilder.build(context, resource);
                    } catch (Throwable e) {
                        ResourceCache.clearAll();
                        throw e;
                    }
                    ResourceCache.clearAll();
                    Message message = fileBuilder.handler.obtainMessage(0);
                    message.arg1 = resource.getSize();
                    message.obj = file;
                    Bundle bundle = new Bundle();
                    bundle.putString("source", resource.getPath());
                    message.setData(bundle);
                    fileBuilder.handler.sendMessage(message);
                } catch (Exception e) {
                    Message message = fileBuilder.handler.obtainMessage(2);
                    message.arg1 = resource.getSize();
                    Bundle bundle = new Bundle();
                    bundle.putString("source", resource.getPath());
                    message.setData(bundle);
                    fileBuilder.handler.sendMessage(message);
                }
                return;
            }
            // Steps one fling frame. While the scroller still computes an offset, its current Y is
            // applied and this same task is reposted for the next animation frame; when it stops,
            // the fling is finished. A null child or scroller ends the loop without finishing.
            case 1:
                View child = (View) second;
                if (child != null) {
                    ScrollBehavior behavior = (ScrollBehavior) target;
                    if (behavior.scroller != null) {
                        if (behavior.scroller.computeScrollOffset()) {
                            behavior.updateOffset((CoordinatorLayout) first, child, behavior.scroller.getCurrY());
                            WeakHashMap animatorMap = W_2.a;
                            child.postOnAnimation(this);
                        } else {
                            behavior.onFlingFinished((CoordinatorLayout) first, child);
                        }
                    }
                }
                return;
            // Runs the callable on the current thread and posts the result, together with the
            // consumer, to the handler in target. An exception from the call is delivered as a
            // null result.
            case 2:
                Object tmp = null;
                try {
                    tmp = ((ResultCallable) first).call();
                } catch (Exception e) {
                    tmp = null;
                }
                MultiTaskRunnable r = new MultiTaskRunnable(6, (ResultConsumer) second, tmp);
                ((Handler) target).post(r);
                return;
            // Calls the listener directly, on whatever thread runs this task.
            case 3:
                EventCallback listener = (EventCallback) target;
                String placementId = (String) first;
                Map map = (Map) second;
                listener.onEvent(placementId, map);
                return;
            // S_2.b(executor) runs only if the preceding call returns normally. An exception from
            // either call is logged and not rethrown.
            case 4:
                S_2 executor = (S_2) target;
                try {
                    executor.a.b(executor.d, (E_2) first, (t_2) second);
                    S_2.b(executor);
                } catch (Exception e) {
                    Log.e("s", "Exception in onFailed method", e);
                }
                return;
            // On the stored thread this only puts a new F_2 into target and does not run the
            // wrapped Runnable; on any other thread the Runnable runs directly.
            case 5:
                if (Thread.currentThread() == (Thread) second) {
                    this.target = new F_2();
                } else {
                    ((Runnable) first).run();
                }
                return;
            // Handles a websocket open. A callback for a socket that is no longer the connection's
            // current one is ignored.
            case 6:
                Logger.d("WsChannelSdk_ok", "----------onOpen--------");
                Connection wsClient = ((ConnectionListener) target).connection;
                if (wsClient.socket == (WsSocket) first) {
                    // The connection moves to state 4, its config is reset and any pending message
                    // 1 is removed before ping setup.
                    wsClient.setState(4);
                    PictureSelectorConfig selectorConfig = wsClient.config;
                    if (selectorConfig != null) {
                        selectorConfig.reset();
                    }

                    wsClient.handler.removeMessages(1);
                    com.bytedance.common.wschannel.server.j worker = wsClient.pingScheduler;
                    worker.getClass();
                    Logger.d("WsChannelSdk_ok", "connect success，ready to send ping");
                    long interval = -1L;
                    TimeoutConfig config = worker.a;
                    DefaultTimeoutConfig defaultConfig = (DefaultTimeoutConfig) config;
                    // The ping interval is read from the handshake only while minIntervalMs is
                    // still unset (-1); later opens keep the stored value.
                    if (defaultConfig.minIntervalMs == -1L) {
                        Response response = (Response) second;
                        String TASHAKE_OPTIONS = "Handshake-Options";
                        String signOption = response.header(TASHAKE_OPTIONS);
                        if (signOption != null) {
                            String SEMICOLON = ";";
                            // Handshake-Options holds name=value items separated by ";". The first
                            // ping-interval with a numeric value, given in seconds, wins;
                            // "a=1;ping-interval=60" gives 60000 ms.
                            String[] options = signOption.split(SEMICOLON);
                            String EQUAL = "=";
                            String PING_INTERVAL = "ping-interval";
                            int i = 0;
                            for(int length = options.length; i < length; ++i) {
                                String OPTION_ITEM = options[i];
                                if (!TextUtils.isEmpty(OPTION_ITEM)) {
                                    String[] optionItem = OPTION_ITEM.split(EQUAL);
                                    if (PING_INTERVAL.equals(optionItem[0])) {
                                        // falls back to the default when the value is not a number
                                        interval = 270000L;
                                        try {
                                            interval = Long.parseLong(optionItem[1]) * 1000L;
                                            break;
                                        } catch (NumberFormatException e) {
                                        }
                                    }
                                }
                            }
                        }

                        // If no item gave a number, the interval ends at 270000 ms, which is 270
                        // s, whether or not ping-interval appeared.
                        if (interval == -1L) {
                            defaultConfig.minIntervalMs = 270000L;
                        } else {
                            defaultConfig.minIntervalMs = interval;
                        }
                    }

                    worker.f();
                    if (wsClient.clientHolder != null) {
                        Logger.d("WsChannelSdk_ok", "onOpen(): " + ((Response) second).toString());
                        IWsChannelClient channelClient = (IWsChannelClient) wsClient.clientHolder.b;
                        if (channelClient != null) {
                            // The channel client is told of state 4 together with the handshake
                            // request URL. A failure while building or delivering the JSON is
                            // printed and swallowed.
                            JSONObject json = new JSONObject();

                            try {
                                json.put("type", 1);
                                json.put("state", 4);
                                json.put("url", ((Response) second).request().url().toString());
                                json.put("channel_type", 2);
                                channelClient.onConnection(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return;
            // Starts the intent from the activity, or from the business context when there is no
            // activity, recording ErrActNull2 first. If both are missing nothing starts. Only a
            // thrown failure records the error, reports it, sets result to "scheme_failed" and
            // wakes one thread waiting on second.
            case 7:
                try {
                    SchemeLauncher manager = (SchemeLauncher) target;
                    if (manager.activity != null) {
                        manager.activity.startActivity((Intent) first);
                    } else {
                        StatRecorder.record(manager.bizContext, "biz", "ErrActNull2", "");
                        Context context = manager.bizContext.context;
                        if (context != null) {
                            context.startActivity((Intent) first);
                        }
                    }
                } catch (Throwable e) {
                    StatRecorder.recordError(((SchemeLauncher) target).bizContext, "biz", "ErrActEx2", e);
                    LaunchHelper.reportFailure(((SchemeLauncher) target).activity, ((SchemeLauncher) target).bizContext, "startActivityEx");
                    // notify() requires holding the monitor of second, or it throws
                    // IllegalMonitorStateException.
                    synchronized(second) {
                        try {
                            ((SchemeLauncher) target).result = "scheme_failed";
                            second.notify();
                        } catch (Throwable e1) {
                            StatRecorder.recordError(((SchemeLauncher) target).bizContext, "biz", "BSAResultEx", e1);
                        }
                    }
                }
                return;
            // Shows a modal warning with one button bound to a ClickAction on this task. The
            // dialog cannot be dismissed by touching outside it, its keys go to DialogKeyListener,
            // and a failure to show it is caught.
            case 8:
                H5PayActivity activity = (H5PayActivity) first;
                ClickAction clickAction = new ClickAction(1, this);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                String emptyText = null;
                boolean noText = TextUtils.isEmpty(emptyText);
                String confirmText = "确定";
                if (!TextUtils.isEmpty(confirmText)) {
                    dialogBuilder.setNegativeButton(confirmText, clickAction);
                }

                dialogBuilder.setTitle("安全警告");
                String warningText = "安全连接证书校验无效，将无法保证访问数据的安全性，请安装支付宝后重试。";
                dialogBuilder.setMessage(warningText);
                Dialog dialog = dialogBuilder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogKeyListener());

                try {
                    dialog.show();
                } catch (Throwable e) {
                    StringWriter writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    String trace = writer.toString();
                }
                return;
            // The getClass() call on target only forces a null check before the static dispatch
            // receives first and second.
            case 9:
                me.yokeyword.fragmentation.f_2 fragmentSupport = (me.yokeyword.fragmentation.f_2) second;
                ((EmojiMetadataRepo) target).getClass();
                EmojiMetadataRepo.dispatch((me.yokeyword.fragmentation.f_2) first, fragmentSupport);
                return;
            // Removes the view from its container, then the container from the parent, without
            // requesting a layout pass. Any exception is ignored.
            case 10:
                o_2 gestureBackContainer = (o_2) first;
                try {
                    gestureBackContainer.removeViewInLayout((View) second);
                    ((ViewGroup) target).removeViewInLayout(gestureBackContainer);
                } catch (Exception e) {
                }
                return;
            // Proxy mode. The socket streams are stored in second and target so that
            // forwardRequest, handleConnect and the close below can reach them.
            default:
                Socket socket = (Socket) first;
                boolean tunnel = false;
                try {
                    // A 3-second read timeout bounds each blocking read, so a client that sends
                    // nothing makes the read throw, and the catch answers with 491.
                    socket.setSoTimeout(3000);
                    second = socket.getInputStream();
                    target = socket.getOutputStream();

                    // Reads the request line. CONNECT is tunnelled and every other method is
                    // forwarded.
                    ProxyRequest request = android.support.v4.media.a_2.c((InputStream) second);
                    if ("CONNECT".equalsIgnoreCase(request.method)) {
                        handleConnect(request.url, request);
                        tunnel = true;
                    } else {
                        forwardRequest(request);
                    }
                } catch (Throwable ex) {
                    try {
                        writeResponseHeaders((OutputStream) target, null, 491, 0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ex.printStackTrace();
                } finally {
                    // Streams are closed only for requests that were not tunnelled. Tunnel streams
                    // stay with the copy tasks, or were already closed by handleConnect after a
                    // failure.
                    if (!tunnel) {
                        ProxyUtils.closeQuietly(new Closeable[]{(InputStream) second, (OutputStream) target});
                    }
                }
                return;
        }
    }

    /**
     * Kind 5: a Runnable and the thread that run() compares against the current one.
     */
    public ProxyTask(Runnable runnable, Thread thread) {
        this.kind = 5;
        this.first = runnable;
        this.second = thread;
    }

    /**
     * Kind 10: a container, its child view, and the parent to detach the container from.
     */
    public ProxyTask(o_2 container, View view, ViewGroup parent) {
        this.kind = 10;
        this.first = container;
        this.second = view;
        this.target = parent;
    }

    /**
     * General form for the other kinds. The arguments are in the order target, first, second, then
     * kind.
     */
    public ProxyTask(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 2 with empty slots. They must be filled before run(), which posts to the handler in
     * target.
     */
    public ProxyTask() {
        this.kind = 2;
    }
}
