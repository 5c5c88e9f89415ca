/*
 * Downloads a URL over HTTP GET into a local file, resuming from the current file length with a
 * Range header when the file already exists. A request is built once through the nested builder,
 * and download() unpacks it. It may pass the URL through UrlResolver, then runs up to retryCount +
 * 1 attempts with a sleep after each failed one. On a network exception, an attempt can query
 * high-availability DNS and call itself again against a resolved IP, reporting under the same task
 * id. The volatile canceled flag is shared across threads and is read only inside the write loop.
 * Listener callbacks run on the downloading thread in the order onStart, onProgress/onGetLength,
 * then onOk, onFail or onExpire.
 */
package com.netease.nimlib.net.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nim.highavailable.HighAvailableProtocolResult;
import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nimlib.AudioPauseCompletion;
import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.abtest.config.AbTestConfig;
import com.netease.nimlib.core.ServiceLocator;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.desensitize.LogDesensitizer;
import com.netease.nimlib.log.remote.core.RemoteLog;
import com.netease.nimlib.net.http.dns.cache.DnsCacheManager;
import com.netease.nimlib.net.http.dns.cache.HighAvailableCache;
import com.netease.nimlib.net.http.util.FileUtil;
import com.netease.nimlib.net.http.util.HttpConnectionUtil;
import com.netease.nimlib.net.http.util.UrlResolver;
import com.netease.nimlib.network.NetworkChecker;
import com.netease.nimlib.util.IdUtil;
import com.netease.nimlib.report.model.CommandListFactory;
import com.netease.nimlib.report.model.ReportMethod;
import com.netease.nimlib.report.model.ReportStatus;
import com.netease.nimlib.report.ReportEvent;
import com.netease.nimlib.report.ReportManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP 文件下载，支持断点续传
 */
public class HttpDownloader {

    /**
     * 文件下载请求
     */
    public static class DownloadRequest {
        /**
         * Written to directly, with no separate temp file; when it already exists, its current
         * length becomes the Range start of the next attempt.
         */
        private final String filePath; // 下载到本地的文件路径
        /**
         * When greater than zero and the existing file is at least this long, the file is deleted
         * and the attempt fails. For example, offset 1000 with a 1000-byte file fails. The builder
         * default of -1 skips the check.
         */
        private final long offset; // 文件的预期大小，大于 0 时用于校验已下载的大小
        private final ResourceType resourceType; // 资源类型
        /**
         * If empty, downloadChecked replaces it with the original url before any attempt, and it
         * becomes the key passed to listener callbacks.
         */
        private final String nosKey; // 文件标识，为空时使用 url
        private final DownloadListener listener; // 下载监听器
        private final Map<String, String> headers; // 附加的请求 headers
        /**
         * Extra attempts after the first: a value of 3 gives 4 attempts, and 0 gives exactly one.
         */
        private final int retryCount; // 重试次数
        /**
         * Milliseconds passed to SystemClock.sleep after every failed attempt, including the last
         * one.
         */
        private final int retryInterval; // 每次重试间隔
        /**
         * FCS_NEXT selects the FCS-next download-way value for reporting; any other value selects
         * the NOS one.
         */
        private final com.netease.nimlib.report.model.SceneClickListener scene; // 下载方式
        /**
         * When true, the url is rewritten by UrlResolver.resolve before downloading, and a rewrite
         * also decides whether the DNS cache is invalidated on final failure.
         */
        private final boolean dnsEnabled; // 是否开启 dns 解析功能
        private final String url; // 下载地址

        /**
         * Private, so requests come only from DownloadRequestBuilder.build(); no field is
         * validated here.
         */
        private DownloadRequest(String url, String nosKey, String tempFilePath, boolean dnsEnable, long offset,
                                ResourceType resourceType, Map<String, String> addInfo,
                                int downloadRetryCount, int downloadRetryInterval,
                                DownloadListener downloadNotifyReceiver,
                                com.netease.nimlib.report.model.SceneClickListener scene) {
            this.dnsEnabled = dnsEnable;
            this.url = url;
            this.filePath = tempFilePath;
            this.offset = offset;
            this.resourceType = resourceType;
            this.nosKey = nosKey;
            this.headers = addInfo;
            this.retryCount = downloadRetryCount;
            this.retryInterval = downloadRetryInterval;
            this.listener = downloadNotifyReceiver;
            this.scene = scene;
        }

        /**
         * These static accessors take the request as an argument; download() uses them to unpack
         * every field into downloadChecked.
         */
        public static String getUrl(DownloadRequest r) {
            return r.url;
        }
        public static String getNosKey(DownloadRequest r) {
            return r.nosKey;
        }

        public static String getFilePath(DownloadRequest r) {
            return r.filePath;
        }

        public static DownloadListener getListener(DownloadRequest r) { return r.listener;
        }

        public static long getOffset(DownloadRequest r) {
            return r.offset;
        }
        public static ResourceType getResourceType(DownloadRequest r) {
            return r.resourceType;
        }

        public static boolean isDnsEnabled(DownloadRequest r) {
            return r.dnsEnabled;
        }

        /**
         * Returned as a raw Map, then passed on as the header map added to the connection.
         */
        public static Map getHeaders(DownloadRequest r) {
            return r.headers;
        }

        public static int getRetryCount(DownloadRequest r) {
            return r.retryCount;
        }

        public static int getRetryInterval(DownloadRequest r) {
            return r.retryInterval;
        }

        public static com.netease.nimlib.report.model.SceneClickListener getScene(DownloadRequest r) {
            return r.scene;
        }

        /**
         * Defaults: no size check (-1), DNS rewriting on, 3 retries 5000 ms apart, CDN scene.
         * resourceType has no setter here, so built requests carry UNKNOWN.
         */
        public static class DownloadRequestBuilder {
            private final String url; // 下载地址
            private final String filePath; // 下载到本地的文件路径
            private DownloadListener listener = null; // 下载监听器
            private long offset = -1; // 文件的预期大小，-1 表示不校验
            private ResourceType resourceType = ResourceType.UNKNOWN; // 资源类型
            private String nosKey; // 文件标识
            private boolean dnsEnabled = true; // 是否开启 dns 解析
            private Map<String, String> headers; // 额外的请求 headers
            private com.netease.nimlib.report.model.SceneClickListener scene = com.netease.nimlib.report.model.SceneClickListener.CDN;
            private int retryCount = 3; // 重试次数
            private int retryInterval = 5000; // 每次重试间隔

            /**
             * Neither argument is checked here; an empty url or path is rejected only when
             * download() runs, by onFail and a false result.
             */
            public DownloadRequestBuilder(String url, String dest) {
                this.url = url;
                this.filePath = dest;
            }

            public DownloadRequestBuilder setListener(DownloadListener listener) {
                this.listener = listener; return this;
            }

            public DownloadRequestBuilder setOffset(long offset) {
                this.offset = offset; return this;
            }

            public DownloadRequestBuilder setNosKey(String nosKey) {
                this.nosKey = nosKey; return this;
            }

            public DownloadRequestBuilder setDnsEnabled(boolean enable) {
                this.dnsEnabled = enable; return this;
            }

            public DownloadRequestBuilder setHeaders(Map<String, String> headers) {
                this.headers = headers; return this;
            }

            public DownloadRequestBuilder setRetryCount(int count) {
                this.retryCount = count; return this;
            }

            public DownloadRequestBuilder setRetryInterval(int interval) {
                this.retryInterval = interval; return this;
            }

            public DownloadRequestBuilder setWay(com.netease.nimlib.report.model.SceneClickListener way) {
                this.scene = way; return this;
            }

            /**
             * Copies the current builder values, so the headers map reference is shared with every
             * request built from this builder.
             */
            public DownloadRequest build() {
                return new DownloadRequest(url, nosKey, filePath, dnsEnabled, offset, resourceType, headers, retryCount, retryInterval, listener, scene);
            }
        }

        /**
         * 文件资源类型
         */
        public enum ResourceType {
            UNKNOWN, // 资源默认类型
            IMAGE, // 图片类型
            AUDIO, // 语音类型
            VIDEO, // 视频类型
        }

    }

    /**
     * Set by cancel(), possibly from another thread, and never reset. Any later download on the
     * same instance therefore aborts after writing its first buffer.
     */
    private volatile boolean canceled;  // 标识是否取消

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static final HttpDownloader create() {
        return new HttpDownloader();
    }

    /**
     * Takes effect only inside the body-writing loop. It does not interrupt a connect, a pending
     * response or the sleep between retries.
     */
    public final void cancel() {
        canceled = true;
    }

    /** 执行下载任务 */
    public final boolean download(DownloadRequest r) {
      // Returns true on a finished or canceled download, and false after every attempt has failed
      // or on invalid input.
      return downloadChecked(DownloadRequest.getUrl(r), DownloadRequest.getNosKey(r), DownloadRequest.getFilePath(r), DownloadRequest.getListener(r), DownloadRequest.getOffset(r), DownloadRequest.getResourceType(r), DownloadRequest.isDnsEnabled(r), DownloadRequest.getHeaders(r), DownloadRequest.getRetryCount(r), DownloadRequest.getRetryInterval(r), DownloadRequest.getScene(r));
    }

    /**
     * Validates the inputs, optionally rewrites the URL, and runs the retry loop. On overall
     * failure it tells the listener either onExpire or onFail.
     */
    private boolean downloadChecked(String url, String nosKey, String tempFilePath, DownloadListener downloadNotifyReceiver, long offset, DownloadRequest.ResourceType resourceType, boolean dnsEnable, Map<String, String> headers, int downloadRetryCount, int downloadRetryInterval, com.netease.nimlib.report.model.SceneClickListener scene) {
        // url 与文件路径的合法性
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(tempFilePath)) {
            // nosKey has not been defaulted yet, so this failure is reported with the raw url as
            // the key.
            if (downloadNotifyReceiver != null) {
                downloadNotifyReceiver.onFail(url, "url or file path is empty");
            }
            return false;
        }

        // Records whether the resolver actually changed the URL; only then is the DNS cache
        // invalidated after a final failure.
        boolean isResolved = false;
        String downloadUrl = url;
        if (dnsEnable) {
            String newUrl = UrlResolver.resolve(url, nosKey);
            if (!newUrl.equals(url)) {
                isResolved = true;
            }
            downloadUrl = newUrl;
        }

        // Defaulting happens after resolve(), so the resolver still receives the caller's possibly
        // empty nosKey.
        if (TextUtils.isEmpty(nosKey)) {
            nosKey = url;
        }

        // Attempts use the resolved URL, while the expiry check below uses the caller's original
        // url.
        if (downloadWithRetry(downloadUrl, nosKey, tempFilePath, downloadNotifyReceiver, offset, resourceType, headers, downloadRetryCount, downloadRetryInterval, scene)) {
            return true;
        }

        if (downloadNotifyReceiver != null) {
            // An expired URL yields onExpire; any other failure yields onFail with an empty
            // message.
            if (DownloadUrlHelper.isExpired(url)) {
                downloadNotifyReceiver.onExpire(nosKey, "file is expire");
            } else {
                downloadNotifyReceiver.onFail(nosKey, "");
                if (isResolved) {
                    DnsCacheManager.getInstance().invalidate();
                }
            }
        }
        return false;
    }

    private boolean downloadWithRetry(String url, String nosKey, String tempFilePath, DownloadListener downloadNotifyReceiver, long offset, DownloadRequest.ResourceType resourceType, Map<String, String> headers, int downloadRetryCount, int downloadRetryInterval, com.netease.nimlib.report.model.SceneClickListener scene) {
        // The loop runs t = 0..retryCount. With the defaults, that is 4 attempts and up to 4 ×
        // 5000 ms of sleeping before false is returned, because the sleep also follows the last
        // failure. A negative count makes no attempt.
        for (int t = 0; t < (downloadRetryCount + 1); ++t) {
            // The attempt index t becomes the retry index recorded in reports.
            if (downloadOnce(t, nosKey, url, tempFilePath, downloadNotifyReceiver, offset, "", headers, scene)) { // host 传为空
                return true;
            }
            SystemClock.sleep(downloadRetryInterval);
            NimLog.logHttp("HTTPDownload USUAL RETRY " + t);
        }
        return false;
    }

    /**
     * Starts a fresh attempt chain with no prior exception, DNS result, dnsIp or task id, and
     * dnsTryCount 0, so executeDownload creates a new task id. The host argument is not forwarded;
     * an empty host is passed.
     */
    private boolean downloadOnce(int n, String nosKey, String url, String tempFilePath, DownloadListener downloadNotifyReceiver, long offset, String host, Map<String, String> headers, com.netease.nimlib.report.model.SceneClickListener scene) {
        HighAvailableTool.DnsResult lastDnsResult = null;
        return executeDownload(n, nosKey, url, tempFilePath, downloadNotifyReceiver, offset, "", headers, scene, null, lastDnsResult, 0, "", null);
    }

    /**
     * Performs one GET and recurses for the DNS-based retry. It returns true when the body was
     * fully written or the write was canceled, and false otherwise. Every path ends with a
     * finishDownload or finishDownloadNoDns report for taskId, made here or in the nested call.
     */
    private boolean executeDownload(int n, final String nosKey, String url, final String filePath, final DownloadListener downloadNotifyReceiver, long offset, String host, Map<String, String> headers, com.netease.nimlib.report.model.SceneClickListener scene, final Throwable lastExp, HighAvailableTool.DnsResult lastDnsResult, final int dnsTryCount, String dnsIp, String lastTaskId) {
        // 输出日志
        NimLog.logHttp(String.format("HTTPDownload GET URL %s %s %s %s %s %s %s", LogDesensitizer.desensitizeUrl(url, AudioPauseCompletion.getOptions().logDesensitizationConfig), nosKey, filePath, offset, host, lastExp, lastDnsResult));

        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        long downSize = 0L;
        long readSize = 0L; // 本次请求写入的字节数
        long totalSize = 0L;
        InputStream in = null;
        String reqHeaderStr = null;
        String rspBody = null;
        int rspcode = 0;
        String reqStr = "";
        String errorStr = "";
        ReportStatus reportStatus;

        String taskId = null; // 一次下载任务的标识，用以上报
        int path = com.netease.nimlib.report.model.SceneClickListener.FCS_NEXT == scene ? CommandListFactory.kResourceDownlaodWayFCSNext.getValue() : CommandListFactory.kResourceDownlaodWayNOS.getValue();
        String targetPath = filePath;
        // A plain attempt gets a new task id. A DNS retry reuses the id handed down by its caller,
        // so the original attempt and its IP retry are reported as one task.
        if (lastDnsResult == null) { // 非 dns 解析后的重试
            taskId = "download_" + IdUtil.nextId();
            ReportManager.getInstance().startDownload(taskId, url, path, targetPath, dnsIp);
            if (!TextUtils.isEmpty(dnsIp)) {
                RemoteLog.e("HTTPDownload", "lastDnsResult == null, but has dnsIp:" + dnsIp);
            }
        } else { // dns 解析后的重试
            if (lastTaskId == null) {
                taskId = "download_" + IdUtil.nextId();
                ReportManager.getInstance().startDownload(taskId, url, path, targetPath, dnsIp);
            } else { // 沿用上次的任务标识
                taskId = lastTaskId;
            }
            // DNS retries record the IP they targeted; a missing IP is only logged remotely.
            if (!TextUtils.isEmpty(dnsIp)) {
                ReportManager.getInstance().setDnsIp(taskId, dnsIp);
            } else {
                RemoteLog.e("HTTPDownload", "lastDnsResult != null, but no dnsIp:" + lastDnsResult);
            }
        }
        ReportManager.getInstance().setRetryIndex(taskId, n);
        // Wall-clock start used for the cost logged in the finally block.
        long startTime = currentTime();
        NimLog.logHttpStat("HTTPDownload STAT START " + startTime);
        // Called on every attempt, including DNS retries, so a listener can see onStart several
        // times for one download.
        if (downloadNotifyReceiver != null) {
            downloadNotifyReceiver.onStart(nosKey);
        }

        ReportEvent.start(taskId, scene);
        try {
            url = DownloadUrlHelper.prepareUrl(url);
            conn = HttpConnectionUtil.createConnection(url, "GET");
            if (headers != null) {
                HttpConnectionUtil.addHeaders(conn, headers);
            }
            // host is empty on a plain attempt and holds the original domain on a DNS retry, whose
            // URL carries an IP instead of the host name.
            HttpConnectionUtil.configure(conn, 30000, 30000, host, host);
            File tempFile = new File(filePath);
            JSONObject headerDic = HttpConnectionUtil.getRequestHeaders(conn); // request headers
            reqHeaderStr = "";
            // No file means a download from byte 0: the file is created first, and request headers
            // are captured without a Range.
            if (!tempFile.exists()) { // 如果临时文件不存在，说明从头下载，获取reqHeaderStr
                if (headerDic != null) {
                    reqHeaderStr = headerDic.toString();
                }
                if (!createDownloadPath(taskId, url, reqHeaderStr, filePath)) {
                    // A path that cannot be created ends this attempt; the retry loop then sleeps
                    // and tries again.
                    return false;
                }
            } else { // 临时文件已经存在
                // Example: a 2048-byte partial file produces "bytes=2048-".
                downSize = tempFile.length(); // 查看已经下载的大小，作为 range 偏移量
                if (offset > 0 && downSize >= offset) { // 已下载大小不小于预期大小，删除文件后失败
                    String errStr = "HTTPDownload FAILED MISMATCH OFFSET " + downSize + " SIZE " + offset;
                    NimLog.logHttp(errStr);
                    // Deleting the file means the next attempt in the retry loop starts again from
                    // byte 0.
                    tempFile.delete();
                    if (headerDic != null) {
                        reqHeaderStr = headerDic.toString();
                    }
                    ReportEvent.recordError(taskId, ReportMethod.kGet, url, 0, reqHeaderStr, "downloadTargetPath = " + filePath, errStr);
                    reportStatus = ReportStatus.kFailed;
                    ReportManager.getInstance().finishDownload(taskId, reportStatus.getValue(), errStr, 0, 699, null, reqHeaderStr, null, lastExp, lastDnsResult, dnsTryCount);
                    return false;
                } else { // 从断点处继续下载
                    ReportManager.getInstance().setResumeOffset(taskId, downSize);
                    String field = String.format("bytes=%d-", downSize);
                    conn.setRequestProperty("Range", field);
                    // The Range is mirrored into the header JSON so that reported request headers
                    // match what was sent.
                    if (headerDic != null) {
                        headerDic.put("Range", field);
                    }
                    if (headerDic != null) {
                        reqHeaderStr = headerDic.toString();
                    }
                    NimLog.logHttp("HTTPDownload RANGE OFFSET " + downSize);
                }
            }
            // Sends the request; connection failures surface here as exceptions handled by the
            // catch below.
            rspcode = conn.getResponseCode();
            rspBody = HttpConnectionUtil.getResponseInfo(conn);

            if (rspcode == HttpURLConnection.HTTP_OK || rspcode == HttpURLConnection.HTTP_PARTIAL) { // 206
                // 获取输入流
                in = conn.getInputStream();
                // A 200 means the server ignored the Range and sent the whole body, so writing
                // restarts at position 0 over the existing bytes.
                if (rspcode == HttpURLConnection.HTTP_OK) { // 不支持range了
                    downSize = 0; // 从文件开头写入
                }

                // 回调当前进度
                if (downloadNotifyReceiver != null) {
                    downloadNotifyReceiver.onProgress(nosKey, downSize);
                }

                // 下载总大小
                try { // Content-Length 只是剩余部分的大小，因此需要累加已经下载的大小
                    // Content-Length covers only the bytes being sent. Example: a 206 with
                    // Content-Length 3000 on a 2048-byte file gives a total of 5048. A missing or
                    // non-numeric header gives 0.
                    totalSize = Long.parseLong(conn.getHeaderField("Content-Length")) + downSize;
                } catch (Exception exception) {
                    totalSize = 0;
                }

                // 回调总大小
                if (downloadNotifyReceiver != null) {
                    downloadNotifyReceiver.onGetLength(nosKey, totalSize);
                }

                // 断点写文件
                byte[] buffer = new byte[4096];
                int number = 0;
                // "rws" makes each write update content and metadata synchronously on storage.
                raf = new RandomAccessFile(filePath, "rws"); // 读写模式，同步写入存储
                while ((number = in.read(buffer, 0, buffer.length)) > 0) {
                    // Seeking to downSize makes writes continue at the resume point, or at 0 after
                    // a 200.
                    raf.seek(downSize); // 从已下载的位置开始写入
                    raf.write(buffer, 0, number); // 写数据
                    // The check comes after the chunk is written but before the counters advance.
                    // That chunk is therefore in the file but not in readSize or onProgress.
                    // Cancellation is reported as aborted and returns true, so no onOk is sent and
                    // the retry loop stops.
                    if (canceled) { // 请求取消
                        raf.close();
                        ReportEvent.finish(taskId);
                        ReportManager.getInstance().setSize(taskId, readSize, totalSize);
                        ReportManager.getInstance().finishDownload(taskId, ReportStatus.kAborted.getValue(), null, 0, 600, null, null, null, lastExp, lastDnsResult, dnsTryCount);
                        return true;
                    }
                    downSize += number; // 当前下载的总大小
                    readSize += number;
                    if (downloadNotifyReceiver != null) {
                        downloadNotifyReceiver.onProgress(nosKey, downSize);
                    }
                }
                // Closed before onOk so the file is complete when the listener reacts; the finally
                // block closes it again.
                raf.close();

                // 文件已经全部下载完成
                if (downloadNotifyReceiver != null) {
                    // Success is declared once the stream ends; the written size is not compared
                    // with totalSize.
                    downloadNotifyReceiver.onOk(nosKey);
                }
                // readSize counts bytes from this response only, while totalSize covers the whole
                // file.
                ReportManager.getInstance().setSize(taskId, readSize, totalSize);
                ReportEvent.finish(taskId);
                ReportManager.getInstance().finishDownload(taskId, ReportStatus.kSucceed.getValue(), null, rspcode, 0, null, reqHeaderStr, rspBody, lastExp, lastDnsResult, dnsTryCount);
                return true;
            } else if (rspcode == 416) { // 请求的范围无效
                NimLog.logHttp("HTTPDownload FAILED REASON REQUESTED_RANGE_NOT_SATISFIABLE:" + HttpConnectionUtil.readString(conn.getErrorStream()));
                FileUtil.deleteFile(filePath);
                ReportEvent.recordError(taskId, ReportMethod.kGet, url, rspcode, reqHeaderStr, "downloadTargetPath = " + filePath, "HTTPDownload failed reason requested_range_not_satisfiable");
                ReportManager.getInstance().setSize(taskId, 0L, 0L);
                reportStatus = ReportStatus.kFailed;
                ReportManager.getInstance().finishDownload(taskId, reportStatus.getValue(), null, rspcode, 0, null, reqHeaderStr, rspBody, lastExp, lastDnsResult, dnsTryCount);
                return false;
            } else { // 其他响应码
                // Any other status reads the error body and reports it. The code 799 is reported
                // only when the status is 0.
                errorStr = HttpConnectionUtil.readString(conn.getErrorStream());
                Exception ex = new IllegalStateException(errorStr);
                reqStr = ex.toString();
                NimLog.logHttp("HTTPDownload FAILED REASON: " + errorStr);
                ReportManager.getInstance().setSize(taskId, 0L, 0L);
                int severError = 0;
                if (rspcode == 0) {
                    severError = 799;
                }
                ReportEvent.recordError(taskId, ReportMethod.kGet, url, rspcode, reqHeaderStr, "downloadTargetPath = " + filePath, "HTTPDownload failed");
                reportStatus = ReportStatus.kFailed;
                ReportManager.getInstance().finishDownload(taskId, reportStatus.getValue(), errorStr, rspcode, severError, reqStr, reqHeaderStr, rspBody, lastExp, lastDnsResult, dnsTryCount);
                return false;
            }
        } catch (Exception ex) {
            NimLog.logHttp("HTTPDownload FAILED URL " + LogDesensitizer.desensitizeUrl(url, AudioPauseCompletion.getOptions().logDesensitizationConfig) + " EX " + ex.getMessage());
            ReportEvent.recordError(taskId, ReportMethod.kGet, url, 0, reqHeaderStr, "downloadTargetPath = " + filePath, "HTTPDownload exception = " + ex);
            ReportManager.getInstance().setSize(taskId, readSize, totalSize);
            if (0 == dnsTryCount) {  // 尚未进行过 dns 解析后的重试
                AbTestConfig cfg = AbTestManager.getHighAvailableConfig();
                if (!cfg.isEnabled()) { // 高可用 dns 解析重试的开关
                    ReportManager.getInstance().finishDownload(taskId, ReportStatus.kFailed.getValue(), null, 0, 799, ex.toString(), reqHeaderStr, rspBody, lastExp, lastDnsResult, dnsTryCount);
                    return false;
                }
                if (NetworkChecker.isNetworkError(ex)) { // 网络异常
                    String domain = com.netease.nimlib.net.http.dns.url.UrlHelper.getHost(url);
                    int ipVer = HighAvailableTool.getAddrFamily();
                    HighAvailableTool.DnsResult dnsResult = null;
                    try {
                        HighAvailableCache.prepare();
                        // The timeout and strategy come from the same config. If neither the IPv4
                        // nor the IPv6 lookup succeeded, the throw below lands in the catch and
                        // the task is reported as failed with dnsTryCount 1.
                        dnsResult = ServiceLocator.getInstance().getHighAvailable().getHighAvailableTool().queryHostIPSync(domain, ipVer, cfg.getDnsTimeout(), cfg.getDnsStrategy());
                        if (!dnsResult.ipv4.isSuccess() && !dnsResult.ipv6.isSuccess()) {
                            throw new IllegalStateException("No usable IP: " + dnsResult);
                        }
                        boolean ipv4Download = false; // 重试结果标识
                        // IPv4 is tried first. The host in the URL is replaced by the first
                        // address, the original domain is passed as host, and dnsTryCount 1 keeps
                        // the nested attempt from starting another lookup. taskId is passed so the
                        // nested attempt reports under the same id.
                        if (dnsResult.ipv4.isSuccess()) { // 先对ipv4进行重试
                            String dnsUrl = HighAvailableProtocolResult.getAddressFirst(dnsResult.ipv4);
                            String newUrl = com.netease.nimlib.net.http.dns.url.UrlHelper.replaceHost(url, dnsUrl);
                            RemoteLog.d("HTTPDownload", "ipv4 replaced after dns: " + LogDesensitizer.desensitizeUrl(newUrl, AudioPauseCompletion.getOptions().logDesensitizationConfig) + " " + domain);
                            if (TextUtils.isEmpty(host)) {
                                host = domain;
                            }
                            ipv4Download = executeDownload(n, nosKey, newUrl, filePath, downloadNotifyReceiver, offset, host, headers, scene, ex, dnsResult, 1, dnsUrl, taskId);
                            if (ipv4Download) {
                                return true;
                            }
                        }
                        // Reached when IPv4 lookup failed or its download failed; its result is
                        // returned as is.
                        if (dnsResult.ipv6.isSuccess()) {
                            String dnsUrl = HighAvailableProtocolResult.getAddressFirst(dnsResult.ipv6);
                            String newUrl = com.netease.nimlib.net.http.dns.url.UrlHelper.replaceHost(url, dnsUrl);
                            RemoteLog.d("HTTPDownload", "ipv4 replaced after dns: " + LogDesensitizer.desensitizeUrl(newUrl, AudioPauseCompletion.getOptions().logDesensitizationConfig) + " " + domain);
                            if (TextUtils.isEmpty(host)) {
                                host = domain;
                            }
                            return executeDownload(n, nosKey, newUrl, filePath, downloadNotifyReceiver, offset, host, headers, scene, ex, dnsResult, 1, dnsUrl, taskId);
                        }
                    } catch (Throwable exp) {
                        RemoteLog.e("HTTPDownload", "queryHostIPSync catch exception: " + exp, exp);
                        ReportManager.getInstance().finishDownload(taskId, ReportStatus.kFailed.getValue(), null, 0, 799, ex.toString(), reqHeaderStr, rspBody, ex, dnsResult, 1);
                    }
                    // Reached after the catch, or when the IPv4 retry failed and no IPv6 address
                    // exists; that nested attempt already reported its own outcome.
                    return false;
                }

            }

            // Covers non-network exceptions and failures inside a DNS retry (dnsTryCount 1).
            ReportManager.getInstance().finishDownload(taskId, ReportStatus.kFailed.getValue(), null, 0, 799, ex.toString(), reqHeaderStr, rspBody, lastExp, lastDnsResult, dnsTryCount);
            return false;
        } finally {
            // Runs on every return, including early ones, and releases the stream, the file and
            // the connection.
            long endTime = currentTime();
            NimLog.logHttpStat("HTTPDownload STAT END " + endTime);
            NimLog.logHttpStat("HTTPDownload STAT COST " + (endTime - startTime));
            HttpConnectionUtil.closeQuietly(in);
            if (raf != null) {
                try {
                    raf.close();
                } catch (Throwable throwable) {
                    NimLog.logHttp("HTTPDownload FAILED CLOSE EX " + throwable.toString());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns false after reporting through finishDownloadNoDns when FileUtil.createFile returns
     * null or throws IOException; only the null case is also logged and recorded as an event.
     */
    private boolean createDownloadPath(String taskId, String url, String reqHeaderStr, String filePath) {
        try { // 创建下载路径
            if (FileUtil.createFile(filePath) == null) {
                String tip = "HTTPDownload FAILED CREATE PATH " + filePath;
                NimLog.logHttp(tip);
                ReportEvent.recordError(taskId, ReportMethod.kGet, url, 0, reqHeaderStr, "downloadTargetPath = " + filePath, tip);
                ReportStatus reportStatus = ReportStatus.kFailed;
                ReportManager.getInstance().finishDownloadNoDns(taskId, reportStatus.getValue(), tip, 0, 10001, null, reqHeaderStr, null);
                return false;
            }
        } catch (IOException ex) {
            String tip = "HTTPDownload FAILED CREATE PATH " + filePath + " EX " + ex;
            ReportStatus reportStatus = ReportStatus.kFailed;
            ReportManager.getInstance().finishDownloadNoDns(taskId, reportStatus.getValue(), tip, 0, 10001, ex.toString(), reqHeaderStr, null);
            return false;
        }
        return true;
    }

    /**
     * Private so that create() is the only way to get an instance.
     */
    private HttpDownloader() {

    }

    /**
     * Wall-clock milliseconds, so the logged cost can be skewed if the system clock changes during
     * a download.
     */
    private static final long currentTime() {
        return new Date().getTime();
    }

}
