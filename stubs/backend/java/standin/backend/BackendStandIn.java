// Stand-in for the app's backend: one HTTPS server (Jetty 12 core) that plays www.app-host.example (REST under
// /moneu/android/, the SSE reply stream, the WebSocket at /moneu/ws/v1, the pages and images it hands out) and the
// Aliyun OSS bucket hosts, for runs and tests on this machine. The app is not changed to reach it: a hosts file given
// to the JVM maps the hosts to 127.0.0.1 and the JVM trusts this server's certificate.
package standin.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.jetty.http.HttpCookie;
import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.http.MultiPart;
import org.eclipse.jetty.http.MultiPartConfig;
import org.eclipse.jetty.http.MultiPartFormData;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.Fields;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Run: {@code java standin.backend.BackendStandIn --host 127.0.0.1 --port 443 --keystore target/standin-tls.p12 --storepass changeit}
 * (plain HTTP on {@code --http-port}, 80 unless given; 0 for none).
 * It prints "BACKEND READY <port>" once it listens on 127.0.0.1 and runs until killed. Every request is logged on one
 * line; a path it does not know is logged as UNKNOWN and answered {"code":0,"message":"","data":{}}.
 * A reply nobody opens the SSE stream for within {@code -Dstandin.unreadAfterMs} (default 3000) counts as unread and
 * is pushed as packType 13.
 */
public final class BackendStandIn {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String ANDROID = "/moneu/android/";
    private static final String SSE = "/moneu/sse/api/chat/message/stream_reply";
    private static final String WS = "/moneu/ws/v1";

    private final Store store = new Store();
    private final Map<String, Set<Session>> sockets = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-timer");
        t.setDaemon(true);
        return t;
    });
    private final long unreadAfterMs = Long.getLong("standin.unreadAfterMs", 3000L);
    private final Api api;

    private BackendStandIn() {
        api = new Api(store, new Api.Push() {
            @Override
            public void packet(String userId, int packType, JsonObject data) {
                send(userId, packType, data);
            }

            @Override
            public void replyCreated(Store.Reply reply) {
                timer.schedule(() -> {
                    if (api.markUnread(reply)) {
                        for (Store.Part p : reply.parts) send(reply.userId, 13, Api.replyPacket(reply, p));
                    }
                }, unreadAfterMs, TimeUnit.MILLISECONDS);
            }
        });
    }

    public static void main(String[] args) throws Exception {
        int port = 443;
        int httpPort = 80;
        String host = "127.0.0.1";
        String keystore = "target/standin-tls.p12";
        String storepass = "changeit";
        for (int k = 0; k + 1 < args.length; k += 2) {
            switch (args[k]) {
                case "--port": port = Integer.parseInt(args[k + 1]); break;
                case "--http-port": httpPort = Integer.parseInt(args[k + 1]); break;
                case "--host": host = args[k + 1]; break;
                case "--keystore": keystore = args[k + 1]; break;
                case "--storepass": storepass = args[k + 1]; break;
                default: throw new IllegalArgumentException("Unknown option " + args[k]);
            }
        }
        System.setProperty("java.awt.headless", "true");
        Server server = new BackendStandIn().server(host, port, httpPort, keystore, storepass);
        server.start();
        System.out.println("BACKEND READY " + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
        System.out.flush();
        server.join();
    }

    private Server server(String host, int port, int httpPort, String keystore, String storepass) {
        Server server = new Server();
        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setKeyStorePath(keystore);
        ssl.setKeyStorePassword(storepass);
        ssl.setKeyStoreType("PKCS12");
        ssl.setSniRequired(false);
        HttpConfiguration http = new HttpConfiguration();
        http.setSendServerVersion(false);
        SecureRequestCustomizer secure = new SecureRequestCustomizer();
        secure.setSniHostCheck(false);
        http.addCustomizer(secure);
        ServerConnector connector = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"),
                new HttpConnectionFactory(http));
        connector.setHost(host);
        connector.setPort(port);
        connector.setIdleTimeout(Duration.ofMinutes(5).toMillis());
        server.addConnector(connector);
        // Plain HTTP as well (0: none), which the OSS hosts also answer: an OSS client set up with an http://
        // endpoint uploads and hands out its object URLs over it.
        if (httpPort > 0) {
            ServerConnector plain = new ServerConnector(server, new HttpConnectionFactory(http));
            plain.setHost(host);
            plain.setPort(httpPort);
            plain.setIdleTimeout(Duration.ofMinutes(5).toMillis());
            server.addConnector(plain);
        }

        WebSocketUpgradeHandler ws = WebSocketUpgradeHandler.from(server, container -> {
            container.setIdleTimeout(Duration.ofMinutes(10));
            container.addMapping(WS, (rq, rs, cb) -> {
                Store.User u = user(rq);
                log(rq.getMethod(), Request.getServerName(rq), WS, u == null ? "upgrade refused: no session" : "upgrade " + u.id);
                if (u == null) {
                    Response.writeError(rq, rs, cb, 401);
                    return null;
                }
                return new Socket(u.id);
            });
        });
        ws.setHandler(new Root());
        server.setHandler(ws);
        return server;
    }

    // ======================= routing =======================

    private final class Root extends Handler.Abstract {
        @Override
        public boolean handle(Request rq, Response rs, Callback cb) throws Exception {
            String host = Request.getServerName(rq).toLowerCase(Locale.ROOT);
            String path = rq.getHttpURI().getDecodedPath();
            path = path == null ? "/" : path.replaceAll("/{2,}", "/");
            String method = rq.getMethod();
            try {
                if (host.equals(Store.OSS_BUCKET_HOST) || host.equals(Store.OSS_HOST)) {
                    oss(rq, rs, cb, host, path, method);
                } else if (path.startsWith(ANDROID)) {
                    String p = path.substring(ANDROID.length()).replaceAll("/+$", "");
                    if (p.equals("voice/streamTts")) tts(rq, rs, cb);
                    else if (p.equals("voice/cloneVoiceUpload")) cloneUpload(rq, rs, cb);
                    else rest(rq, rs, cb, p, method);
                } else if (path.equals("/oss/android/getFileSign")) {
                    rest(rq, rs, cb, "resource/oss/sign", method);
                } else if (path.equals(SSE)) {
                    sse(rq, rs, cb);
                } else if (path.startsWith("/standin/") && (method.equals("GET") || method.equals("HEAD"))) {
                    media(rq, rs, cb, host, path);
                } else {
                    log(method, host, path, "UNKNOWN");
                    writeJson(rs, cb, 200, Api.envelope(0, "", new JsonObject()));
                }
            } catch (Exception e) {
                log(method, host, path, "FAILED " + e);
                e.printStackTrace();
                if (!rs.isCommitted()) Response.writeError(rq, rs, cb, 500);
                else cb.failed(e);
            }
            return true;
        }
    }

    private void rest(Request rq, Response rs, Callback cb, String p, String method) throws IOException {
        String raw = Content.Source.asString(rq, StandardCharsets.UTF_8);
        JsonObject body = parseObject(raw);
        if (method.equals("GET")) {
            Fields q = Request.extractQueryParameters(rq);
            for (Fields.Field f : q) if (!body.has(f.getName())) body.addProperty(f.getName(), f.getValue());
        }
        Api.Call call = new Api.Call(p, body, user(rq));
        String device = rq.getHeaders().get("mobile");
        if (device != null) call.device = device;
        JsonObject env = api.handle(call);
        if (env == null) {
            log(method, "app", ANDROID + p, "UNKNOWN " + clip(raw));
            env = Api.envelope(0, "", new JsonObject());
        } else {
            log(method, "app", ANDROID + p, (call.user == null ? "-" : call.user.id) + " -> code "
                    + env.get("code").getAsInt());
        }
        for (String[] c : call.setCookies)
            Response.addCookie(rs, HttpCookie.build(c[0], c[1]).path("/").secure(true).httpOnly(true).build());
        writeJson(rs, cb, 200, env);
    }

    // ======================= sessions =======================

    /** The user named by the SESS and user_id cookies, or null. */
    private Store.User user(Request rq) {
        String sess = null, uid = null;
        List<HttpCookie> cookies = Request.getCookies(rq);
        if (cookies != null) {
            for (HttpCookie c : cookies) {
                if (c.getName().equals("SESS")) sess = c.getValue();
                if (c.getName().equals("user_id")) uid = c.getValue();
            }
        }
        if (sess == null || sess.isEmpty()) return null;
        synchronized (store) {
            String id = store.sessions.get(sess);
            if (id == null || (uid != null && !uid.isEmpty() && !uid.equals(id))) return null;
            return store.userById(id);
        }
    }

    // ======================= SSE reply stream =======================

    private void sse(Request rq, Response rs, Callback cb) throws IOException {
        Store.User u = user(rq);
        String id = Request.extractQueryParameters(rq).getValue("dialogue_id");
        Store.Reply reply;
        synchronized (store) {
            reply = id == null ? null : store.replies.get(id);
        }
        if (u == null) {
            log("GET", "app", SSE, "401 no session");
            writeJson(rs, cb, 401, Api.envelope(401, "Please log in again", new JsonObject()));
            return;
        }
        if (reply == null || !reply.userId.equals(u.id)) {
            log("GET", "app", SSE, "404 dialogue " + id);
            writeJson(rs, cb, 404, Api.envelope(1, "No such dialogue", new JsonObject()));
            return;
        }
        api.markStreamed(reply);
        log("GET", "app", SSE, u.id + " streams dialogue " + id);
        rs.setStatus(200);
        rs.getHeaders().put(HttpHeader.CONTENT_TYPE, "text/event-stream;charset=utf-8");
        rs.getHeaders().put(HttpHeader.CACHE_CONTROL, "no-cache");
        OutputStream out = Content.Sink.asOutputStream(rs);
        int seq = 0;
        for (int pi = 0; pi < reply.parts.size(); pi++) {
            Store.Part p = reply.parts.get(pi);
            List<String> chunks = chunks(p.text, 8);
            for (int ci = 0; ci < chunks.size(); ci++) {
                JsonObject ext = Api.o("character_id", p.characterId, "character_name", p.characterName,
                        "character_avatar", p.characterAvatar, "object_id", reply.objectId,
                        "chat_type", reply.chatType, "version_id", reply.version, "is_last_chunk", ci == chunks.size() - 1);
                JsonObject ev = Api.o("chunk_seq", ci, "message_id", String.valueOf(p.recordId),
                        "reply_id", reply.userRecordId, "ext", ext, "content", chunks.get(ci),
                        "create_time", System.currentTimeMillis());
                writeEvent(out, seq++, Api.o("dialogueSseEvent", ev));
                pause(30);
            }
            if (pi == reply.parts.size() - 1 && reply.about != null)
                writeEvent(out, seq++, Api.o("chatMsgWsEvent", Api.o("chatAboutEvent", reply.about)));
            JsonObject end = Api.o("character", p.characterName, "character_id", p.characterId, "msg", p.text,
                    "is_end", pi == reply.parts.size() - 1);
            writeEvent(out, seq++, Api.o("dialogueContentMsgSseEvent", end));
        }
        out.close();
        cb.succeeded();
    }

    private static void writeEvent(OutputStream out, int id, JsonObject data) throws IOException {
        out.write(("id: " + id + "\ndata: " + GSON.toJson(data) + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    // ======================= TTS stream =======================

    private void tts(Request rq, Response rs, Callback cb) throws IOException {
        JsonObject b = parseObject(Content.Source.asString(rq, StandardCharsets.UTF_8));
        Store.User u = user(rq);
        if (u == null) {
            log("POST", "app", ANDROID + "voice/streamTts", "401 no session");
            writeJson(rs, cb, 401, Api.envelope(401, "Please log in again", new JsonObject()));
            return;
        }
        String text = Api.s(b, "text");
        String voice = Api.s(b, "voiceCode");
        JsonObject conf = Api.obj(b, "voicePlayConf");
        double speed = parseDouble(Api.s(conf, "speed", "1"), 1), vol = parseDouble(Api.s(conf, "vol", "1"), 1);
        log("POST", "app", ANDROID + "voice/streamTts", u.id + " speaks " + text.codePointCount(0, text.length())
                + " chars in " + voice);
        rs.setStatus(200);
        rs.getHeaders().put(HttpHeader.CONTENT_TYPE, "text/event-stream;charset=utf-8");
        rs.getHeaders().put(HttpHeader.CACHE_CONTROL, "no-cache");
        OutputStream out = Content.Sink.asOutputStream(rs);
        for (String piece : chunks(text, 6)) {
            byte[] pcm = Media.speech(piece, voice, speed, vol);
            JsonObject line = Api.o("audio", HexFormat.of().formatHex(pcm));
            out.write(("data: " + GSON.toJson(line) + "\n\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            pause(15);
        }
        out.close();
        cb.succeeded();
    }

    // ======================= voice clone upload (multipart) =======================

    private void cloneUpload(Request rq, Response rs, Callback cb) throws Exception {
        Store.User u = user(rq);
        String path = ANDROID + "voice/cloneVoiceUpload";
        if (u == null) {
            log("POST", "app", path, "-> code 401");
            writeJson(rs, cb, 200, Api.envelope(401, "Please log in again", new JsonObject()));
            return;
        }
        String ct = rq.getHeaders().get(HttpHeader.CONTENT_TYPE);
        if (ct == null || MultiPart.extractBoundary(ct) == null) {
            log("POST", "app", path, "-> code 1 not multipart");
            writeJson(rs, cb, 200, Api.envelope(1, "Please upload a recording", new JsonObject()));
            return;
        }
        MultiPartConfig cfg = new MultiPartConfig.Builder().maxParts(16).maxPartSize(64L << 20)
                .maxMemoryPartSize(64L << 20).maxSize(128L << 20).build();
        MultiPartFormData.Parts parts = MultiPartFormData.getParts(rq, rq, ct, cfg);
        MultiPart.Part file = parts.getFirst("cloneAudioFile");
        MultiPart.Part textPart = parts.getFirst("text");
        if (file == null) {
            log("POST", "app", path, "-> code 1 no file");
            writeJson(rs, cb, 200, Api.envelope(1, "Please upload a recording", new JsonObject()));
            return;
        }
        java.nio.ByteBuffer bb = Content.Source.asByteBuffer(file.createContentSource());
        byte[] bytes = new byte[bb.remaining()];
        bb.get(bytes);
        String text = textPart == null ? "" : textPart.getContentAsString(StandardCharsets.UTF_8);
        String name = file.getFileName() == null ? "recording.mp3" : file.getFileName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "mp3";
        JsonObject data;
        synchronized (store) {
            Store.Voice v = new Store.Voice();
            v.extVoiceCode = store.nextId("ext");
            v.template = text;
            String filePath = "/standin/files/" + v.extVoiceCode + "." + ext;
            Store.StoredFile f = new Store.StoredFile();
            f.bytes = bytes;
            String partType = file.getHeaders().get(HttpHeader.CONTENT_TYPE);
            f.contentType = partType == null ? "audio/mpeg" : partType;
            store.files.put("www.app-host.example" + filePath, f);
            v.audioUrl = Store.BASE + filePath;
            store.pendingVoices.put(v.extVoiceCode, v);
            data = Api.o("voiceCode", v.extVoiceCode, "voiceUrl", v.audioUrl);
        }
        parts.close();
        log("POST", "app", path, u.id + " -> code 0 (" + bytes.length + " bytes)");
        writeJson(rs, cb, 200, Api.envelope(0, "", data));
    }

    // ======================= OSS =======================

    private void oss(Request rq, Response rs, Callback cb, String host, String path, String method) throws Exception {
        String key = host.equals(Store.OSS_BUCKET_HOST) ? path.substring(1)
                : path.startsWith("/moneu/") ? path.substring("/moneu/".length()) : null;
        String requestId = Store.token().substring(0, 24).toUpperCase(Locale.ROOT);
        rs.getHeaders().put("x-oss-request-id", requestId);
        rs.getHeaders().put(HttpHeader.SERVER, "AliyunOSS");
        if (key == null || key.isEmpty()) {
            log(method, host, path, "404 no bucket");
            ossError(rs, cb, 404, "NoSuchBucket", "The specified bucket does not exist.", requestId);
            return;
        }
        String fileKey = Store.OSS_BUCKET_HOST + "/" + key;
        if (method.equals("PUT")) {
            String auth = rq.getHeaders().get(HttpHeader.AUTHORIZATION);
            boolean signed;
            synchronized (store) {
                // A PUT is accepted here only when its Authorization header exactly equals one of
                // the strings held in store.ossSignatures; nothing is computed from the request.
                // Aliyun OSS instead recomputes the signature from the verb, headers and resource
                // with the account's secret key. This stub also never checks a sent Content-MD5
                // against the body.
                signed = auth != null && store.ossSignatures.contains(auth);
            }
            byte[] bytes = Content.Source.asInputStream(rq).readAllBytes();
            if (!signed) {
                log(method, host, path, "403 unsigned");
                ossError(rs, cb, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match.",
                        requestId);
                return;
            }
            Store.StoredFile f = new Store.StoredFile();
            f.bytes = bytes;
            String ct = rq.getHeaders().get(HttpHeader.CONTENT_TYPE);
            f.contentType = ct == null || ct.isEmpty() ? guessType(key) : ct;
            synchronized (store) {
                store.files.put(fileKey, f);
            }
            rs.getHeaders().put(HttpHeader.ETAG, etag(bytes));
            rs.getHeaders().put("x-oss-hash-crc64ecma", Long.toUnsignedString(Media.crc64(bytes)));
            rs.getHeaders().put("Content-MD5", java.util.Base64.getEncoder().encodeToString(md5(bytes)));
            rs.getHeaders().put(HttpHeader.CONTENT_LENGTH, 0L);
            rs.setStatus(200);
            log(method, host, path, "stored " + bytes.length + " bytes");
            rs.write(true, null, cb);
            return;
        }
        if (method.equals("GET") || method.equals("HEAD")) {
            Store.StoredFile f;
            synchronized (store) {
                f = store.files.get(fileKey);
            }
            if (f == null) {
                log(method, host, path, "404");
                ossError(rs, cb, 404, "NoSuchKey", "The specified key does not exist.", requestId);
                return;
            }
            // A Range header is ignored here: GET always answers 200 with the whole object,
            // whereas Aliyun OSS answers a valid range with 206 and only the asked bytes.
            rs.getHeaders().put(HttpHeader.ETAG, etag(f.bytes));
            rs.getHeaders().put("x-oss-hash-crc64ecma", Long.toUnsignedString(Media.crc64(f.bytes)));
            log(method, host, path, "200 " + f.bytes.length + " bytes");
            writeBytes(rs, cb, 200, f.contentType, method.equals("HEAD") ? null : f.bytes, f.bytes.length);
            return;
        }
        // Every method other than PUT, GET and HEAD gets 405 in this stub, so object deletes and
        // multipart uploads, which Aliyun OSS supports, fail here.
        log(method, host, path, "405");
        ossError(rs, cb, 405, "MethodNotAllowed", "The specified method is not allowed.", requestId);
    }

    private static void ossError(Response rs, Callback cb, int status, String code, String message, String requestId) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>" + Store.OSS_BUCKET_HOST
                + "</HostId></Error>";
        byte[] b = xml.getBytes(StandardCharsets.UTF_8);
        writeBytes(rs, cb, status, "application/xml", b, b.length);
    }

    private static String etag(byte[] bytes) {
        return "\"" + HexFormat.of().withUpperCase().formatHex(md5(bytes)) + "\"";
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ======================= media the data points at =======================

    private void media(Request rq, Response rs, Callback cb, String host, String path) {
        boolean head = rq.getMethod().equals("HEAD");
        String name = path.substring(path.lastIndexOf('/') + 1);
        Store.StoredFile stored;
        synchronized (store) {
            stored = store.files.get("www.app-host.example" + path);
        }
        if (stored != null) {
            log(rq.getMethod(), host, path, "200 stored");
            writeBytes(rs, cb, 200, stored.contentType, head ? null : stored.bytes, stored.bytes.length);
        } else if (path.startsWith("/standin/img/") && name.endsWith(".png")) {
            byte[] png = Media.png(name.substring(0, name.length() - 4));
            log(rq.getMethod(), host, path, "200 image");
            writeBytes(rs, cb, 200, "image/png", head ? null : png, png.length);
        } else if (path.startsWith("/standin/page/")) {
            byte[] html = Media.page(name).getBytes(StandardCharsets.UTF_8);
            log(rq.getMethod(), host, path, "200 page");
            writeBytes(rs, cb, 200, "text/html;charset=utf-8", head ? null : html, html.length);
        } else if (path.startsWith("/standin/media/") && name.endsWith(".wav")) {
            byte[] wav = Media.wav(Media.speech(name.substring(0, name.length() - 4), name, 1, 1));
            log(rq.getMethod(), host, path, "200 audio");
            writeBytes(rs, cb, 200, "audio/wav", head ? null : wav, wav.length);
        } else {
            log(rq.getMethod(), host, path, "404");
            byte[] b = "Not found".getBytes(StandardCharsets.UTF_8);
            writeBytes(rs, cb, 404, "text/plain", head ? null : b, b.length);
        }
    }

    // ======================= WebSocket =======================

    /** One app connection: answers ping with pong, takes the secret-match frames and receives the pushes for its user. */
    public final class Socket implements Session.Listener.AutoDemanding {
        private final String userId;
        private Session session;

        Socket(String userId) {
            this.userId = userId;
        }

        @Override
        public void onWebSocketOpen(Session s) {
            session = s;
            sockets.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(s);
            log("WS", "app", WS, userId + " open");
        }

        @Override
        public void onWebSocketText(String message) {
            if ("ping".equals(message)) {
                session.sendText("pong", org.eclipse.jetty.websocket.api.Callback.NOOP);
            } else if (!"pong".equals(message)) {
                log("WS", "app", WS, userId + " sent " + clip(message));
                JsonObject frame = parseObject(message);
                int packType = Api.i(frame, "packType", 0);
                if (packType >= 21 && packType <= 23) secretMatch(this, packType, parseObject(Api.s(frame, "data")));
            }
        }

        @Override
        public void onWebSocketClose(int status, String reason, org.eclipse.jetty.websocket.api.Callback done) {
            drop();
            log("WS", "app", WS, userId + " closed " + status);
            done.succeed();
        }

        @Override
        public void onWebSocketError(Throwable cause) {
            drop();
        }

        private void drop() {
            Set<Session> set = sockets.get(userId);
            if (set != null && session != null) set.remove(session);
            secretMatch(this, 22, null);
        }
    }

    // ======================= secret match (MimiRemoteActivity) =======================

    /** One member looking for a secret match: the socket it asked on, its gender and whom it wants to meet. */
    private record Seeker(Socket socket, String gender, String filter) {
        boolean wants(Seeker other) {
            return filter.equals("all") || filter.equals(other.gender);
        }
    }

    /** Two members the stand-in paired, until both have confirmed; confirmed holds who has. */
    private record SecretMatch(String sessionId, Seeker a, Seeker b, Set<Socket> confirmed) {
        Seeker other(Socket s) {
            return a.socket == s ? b : a;
        }
    }

    private final List<Seeker> seeking = new ArrayList<>();
    private final Map<Socket, SecretMatch> secretMatches = new HashMap<>();

    /**
     * The secret match over the socket: 21 {gender, filter} leaves any earlier match and queues the member, or pairs it
     * with a waiting member whose gender and filter fit, telling each the other's IM account, gender and the session
     * id; 22 (or a closed socket: data null) leaves the queue or the match and is acknowledged; 23 {sessionId} confirms
     * and tells the other side. A match one side leaves before both confirmed falls through: the other side gets 24.
     */
    private void secretMatch(Socket from, int packType, JsonObject data) {
        List<Object[]> out = new ArrayList<>(); // {user id, packType, data}
        synchronized (seeking) {
            SecretMatch m = secretMatches.get(from);
            if (packType == 23) {
                if (m == null || !m.sessionId.equals(Api.s(data, "sessionId"))) {
                    out.add(new Object[]{from.userId, 24, new JsonObject()});
                } else {
                    m.confirmed.add(from);
                    out.add(new Object[]{m.other(from).socket.userId, 23, Api.o("sessionId", m.sessionId)});
                    if (m.confirmed.size() == 2) {
                        secretMatches.remove(m.a.socket);
                        secretMatches.remove(m.b.socket);
                    }
                }
            } else {
                seeking.removeIf(w -> w.socket == from);
                if (m != null) {
                    secretMatches.remove(m.a.socket);
                    secretMatches.remove(m.b.socket);
                    out.add(new Object[]{m.other(from).socket.userId, 24, new JsonObject()});
                }
                if (packType == 22 && data != null) out.add(new Object[]{from.userId, 22, new JsonObject()});
                if (packType == 21) {
                    Seeker me = new Seeker(from, Api.s(data, "gender"), Api.s(data, "filter", "all"));
                    Seeker peer = null;
                    for (Seeker w : seeking) {
                        if (!w.socket.userId.equals(from.userId) && w.wants(me) && me.wants(w)) {
                            peer = w;
                            break;
                        }
                    }
                    if (peer == null) {
                        seeking.add(me);
                    } else {
                        seeking.remove(peer);
                        m = new SecretMatch(store.nextId("sm"), peer, me, new HashSet<>());
                        secretMatches.put(peer.socket, m);
                        secretMatches.put(me.socket, m);
                        out.add(new Object[]{peer.socket.userId, 21, Api.o("accId", "im_" + me.socket.userId,
                                "sessionId", m.sessionId, "gender", me.gender)});
                        out.add(new Object[]{from.userId, 21, Api.o("accId", "im_" + peer.socket.userId,
                                "sessionId", m.sessionId, "gender", peer.gender)});
                    }
                }
            }
        }
        for (Object[] f : out) send((String) f[0], (Integer) f[1], (JsonObject) f[2]);
    }

    /** Sends {"packType":n,"data":"<JSON of data>","timestamp":ms} to every open socket of the user. */
    private void send(String userId, int packType, JsonObject data) {
        JsonObject frame = Api.o("packType", packType, "data", GSON.toJson(data), "timestamp", System.currentTimeMillis());
        String text = GSON.toJson(frame);
        Set<Session> set = sockets.getOrDefault(userId, Set.of());
        log("WS", "app", WS, "push " + packType + " to " + userId + " (" + set.size() + " open)");
        for (Session s : new ArrayList<>(set))
            if (s.isOpen()) s.sendText(text, org.eclipse.jetty.websocket.api.Callback.NOOP);
    }

    // ======================= helpers =======================

    private static JsonObject parseObject(String raw) {
        if (raw == null || raw.isBlank()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(raw);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void writeJson(Response rs, Callback cb, int status, JsonObject body) {
        rs.setStatus(status);
        rs.getHeaders().put(HttpHeader.CONTENT_TYPE, "application/json;charset=utf-8");
        Content.Sink.write(rs, true, GSON.toJson(body), cb);
    }

    private static void writeBytes(Response rs, Callback cb, int status, String type, byte[] body, long length) {
        rs.setStatus(status);
        rs.getHeaders().put(HttpHeader.CONTENT_TYPE, type);
        rs.getHeaders().put(HttpHeader.CONTENT_LENGTH, length);
        rs.write(true, body == null ? null : java.nio.ByteBuffer.wrap(body), cb);
    }

    private static List<String> chunks(String text, int size) {
        List<String> out = new ArrayList<>();
        int[] cps = text.codePoints().toArray();
        for (int k = 0; k < cps.length; k += size) out.add(new String(cps, k, Math.min(size, cps.length - k)));
        if (out.isEmpty()) out.add("");
        return out;
    }

    private static String guessType(String key) {
        String k = key.toLowerCase(Locale.ROOT);
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    private static double parseDouble(String s, double def) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String clip(String s) {
        s = s == null ? "" : s.replaceAll("\\s+", " ");
        return s.length() > 200 ? s.substring(0, 200) + "…" : s;
    }

    private static void log(String method, String host, String path, String what) {
        System.out.println("[backend] " + method + " " + host + " " + path + " " + what);
        System.out.flush();
    }
}
