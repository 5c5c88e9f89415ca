// Stand-in for the ByteDance speech engine SDK (com.bytedance.speech.speechengine): no speech service can be
// reached, so the engine answers the app's directives with the events its handlers expect (TTS: start,
// synthesis, silent PCM audio, playback end; ASR: start, a final result with what its microphone heard, stop),
// from its own thread. Its microphone hears only the words a test says into it (StandInSpeechEngine.say).
package com.bytedance.speech.speechengine;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A session runs on the engine's own thread, paced like a live one: TTS audio goes out in 100 ms chunks
 * of silence, as long as the text would take to speak; an ASR session listens for a short while and ends
 * the utterance with the words said into the microphone meanwhile (say), or with an empty result.
 */
public final class StandInSpeechEngine implements SpeechEngine {
    private static final String TAG = "SpeechEngine(stand-in)";

    static final int DIRECTIVE_START_ENGINE = 1000;
    static final int DIRECTIVE_STOP_ENGINE = 1001;
    static final int DIRECTIVE_SYNC_STOP_ENGINE = 2001;
    static final int DIRECTIVE_UPDATE_HOTWORDS = 1610;

    static final int MESSAGE_ENGINE_START = 1001;
    static final int MESSAGE_ENGINE_STOP = 1002;
    static final int MESSAGE_ENGINE_ERROR = 1003;
    static final int MESSAGE_ASR_FINAL_RESULT = 1204;
    static final int MESSAGE_TTS_AUDIO_DATA = 1400;
    static final int MESSAGE_TTS_START_PLAYING = 1401;
    static final int MESSAGE_TTS_FINISH_PLAYING = 1402;
    static final int MESSAGE_TTS_SYNTHESIS_BEGIN = 1403;
    static final int MESSAGE_TTS_SYNTHESIS_END = 1404;
    static final int MESSAGE_TTS_AUDIO_END = 1409;

    static final int ERR_NOT_INITIALIZED = -700;
    static final int ERR_NO_CONTEXT = -701;
    static final int ERR_BAD_ENGINE_NAME = -702;
    static final int ERR_ALREADY_STARTED = -703;
    static final int ERR_UNKNOWN_DIRECTIVE = -704;
    static final int ERR_DESTROYED = -705;
    /** Reported in a 1003 message: a TTS start without tts_text or voice. */
    static final int ERR_TTS_PARAMS = 4001;

    private static final long ASR_LISTEN_MS = 1500L;
    private static final int CHUNK_MS = 100;
    /** Utterances said into the microphone, each heard by the next ASR session that listens. */
    private static final ConcurrentLinkedQueue<String> MICROPHONE = new ConcurrentLinkedQueue<>();

    private final Map<String, Object> options = new ConcurrentHashMap<>();
    private volatile Context context;
    private volatile SpeechListener listener;
    private volatile String engineName;
    private volatile boolean initialized;
    private volatile boolean destroyed;
    private volatile String hotWords = "";
    private ExecutorService worker;
    private volatile Thread workerThread;
    private Session current;

    /** Says words into the microphone: the next ASR session that listens recognises them as one utterance. */
    public static void say(String words) {
        MICROPHONE.add(words);
    }

    @Override
    public synchronized void createEngine() {
        if (worker == null && !destroyed) {
            worker = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "speech-engine");
                t.setDaemon(true);
                workerThread = t;
                return t;
            });
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setOptionString(String key, String value) {
        put(key, value);
    }

    @Override
    public void setOptionInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void setOptionBoolean(String key, boolean value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            options.remove(key);
        } else {
            options.put(key, value);
        }
    }

    @Override
    public synchronized int initEngine() {
        if (destroyed) {
            return ERR_DESTROYED;
        }
        if (context == null && SpeechEngineGenerator.environment() == null) {
            return ERR_NO_CONTEXT;
        }
        Object name = options.get("engine_name");
        if (!"tts".equals(name) && !"asr".equals(name)) {
            return ERR_BAD_ENGINE_NAME;
        }
        createEngine();
        engineName = (String) name;
        initialized = true;
        return 0;
    }

    @Override
    public void setListener(SpeechListener listener) {
        this.listener = listener;
    }

    @Override
    public int sendDirective(int directive, String data) {
        Session stopped = null;
        synchronized (this) {
            if (destroyed) {
                return ERR_DESTROYED;
            }
            if (!initialized) {
                return ERR_NOT_INITIALIZED;
            }
            switch (directive) {
                case DIRECTIVE_START_ENGINE:
                    if (current != null && !current.isDone()) {
                        return ERR_ALREADY_STARTED;
                    }
                    Session session = new Session(engineName, snapshot(options));
                    session.future = worker.submit(session);
                    current = session;
                    return 0;
                case DIRECTIVE_STOP_ENGINE:
                    if (current != null) {
                        current.requestStop();
                    }
                    return 0;
                case DIRECTIVE_SYNC_STOP_ENGINE:
                    if (current != null) {
                        current.requestStop();
                        stopped = current;
                    }
                    break;
                case DIRECTIVE_UPDATE_HOTWORDS:
                    hotWords = data == null ? "" : data;
                    return 0;
                default:
                    return ERR_UNKNOWN_DIRECTIVE;
            }
        }
        // Sync stop: wait (outside the lock) until the session has sent its stop message.
        if (stopped != null && Thread.currentThread() == workerThread) {
            return 0; // called from this engine's listener: the session ends once the callback returns
        }
        if (stopped != null) {
            try {
                stopped.future.get(3, TimeUnit.SECONDS);
            } catch (Exception e) {
                Log.w(TAG, "sync stop: " + e);
            }
        }
        return 0;
    }

    @Override
    public void destroyEngine() {
        ExecutorService w;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            destroyed = true;
            initialized = false;
            if (current != null) {
                current.requestStop();
            }
            listener = null;
            w = worker;
            worker = null;
        }
        if (w != null) {
            w.shutdown();
        }
    }

    @Override
    public String getVersion() {
        return "stand-in-1.0";
    }

    private static Map<String, Object> snapshot(Map<String, Object> source) {
        return new java.util.HashMap<>(source);
    }

    private void emit(int type, byte[] data) {
        SpeechListener l = listener;
        if (l == null) {
            return;
        }
        try {
            l.onSpeechMessage(type, data, data.length);
        } catch (RuntimeException e) {
            Log.e(TAG, "listener failed on message " + type, e);
        }
    }

    private void emit(int type, JSONObject json) {
        emit(type, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private final class Session implements Runnable {
        final String kind;
        final Map<String, Object> opts;
        final String reqId = UUID.randomUUID().toString();
        final CountDownLatch stop = new CountDownLatch(1);
        Future<?> future;
        volatile boolean ended;

        Session(String kind, Map<String, Object> opts) {
            this.kind = kind;
            this.opts = opts;
        }

        void requestStop() {
            stop.countDown();
        }

        /** Done once it has sent its stop message: the app may start the engine again from that message. */
        boolean isDone() {
            return future == null || ended || future.isDone();
        }

        /** Waits up to ms; true when a stop came in meanwhile. */
        boolean stopWithin(long ms) throws InterruptedException {
            return stop.await(ms, TimeUnit.MILLISECONDS);
        }

        @Override
        public void run() {
            try {
                emit(MESSAGE_ENGINE_START, json("reqid", reqId));
                if ("tts".equals(kind)) {
                    runTts();
                } else {
                    runAsr();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                ended = true;
                emit(MESSAGE_ENGINE_STOP, json("reqid", reqId));
            }
        }

        private void runTts() throws InterruptedException {
            String text = string("tts_text");
            String voice = string("tts_voice_type_online");
            if (text.trim().isEmpty() || voice.trim().isEmpty()) {
                JSONObject err = json("err_code", ERR_TTS_PARAMS);
                put(err, "err_msg", text.trim().isEmpty() ? "tts_text is empty" : "tts_voice_type_online is empty");
                emit(MESSAGE_ENGINE_ERROR, err);
                return;
            }
            int rate = opts.get("tts_sample_rate") instanceof Integer ? (Integer) opts.get("tts_sample_rate") : 24000;
            long durationMs = speakingTime(text);
            emit(MESSAGE_TTS_SYNTHESIS_BEGIN, json("reqid", reqId));
            emit(MESSAGE_TTS_START_PLAYING, json("reqid", reqId));
            int chunkBytes = rate / (1000 / CHUNK_MS) * 2;
            for (long sent = 0; sent < durationMs; sent += CHUNK_MS) {
                if (stopWithin(CHUNK_MS)) {
                    return; // stopped while speaking: straight to the stop message
                }
                emit(MESSAGE_TTS_AUDIO_DATA, new byte[chunkBytes]);
            }
            emit(MESSAGE_TTS_SYNTHESIS_END, json("reqid", reqId));
            emit(MESSAGE_TTS_AUDIO_END, new byte[0]);
            emit(MESSAGE_TTS_FINISH_PLAYING, json("reqid", reqId));
            // The engine stays started until the app stops it (it does so on playback end).
            stop.await();
        }

        private void runAsr() throws InterruptedException {
            boolean autoStop = !Boolean.FALSE.equals(opts.get("asr_auto_stop"));
            // What was said into the microphone while listening is the utterance; with nothing said it
            // ends empty after the listening time, or when the app stops the engine.
            String heard = null;
            boolean stopped = false;
            for (long t = 0; heard == null && !stopped && t < ASR_LISTEN_MS; t += CHUNK_MS) {
                heard = MICROPHONE.poll();
                stopped = heard == null && stopWithin(CHUNK_MS);
            }
            emit(MESSAGE_ASR_FINAL_RESULT, result(heard == null ? "" : heard));
            if (!stopped && !autoStop) {
                stop.await();
            }
        }

        private JSONObject result(String text) {
            JSONObject utterance = json("text", text);
            put(utterance, "definite", true);
            JSONArray result = new JSONArray();
            result.put(utterance);
            JSONObject out = json("reqid", reqId);
            put(out, "result", result);
            if (!hotWords.isEmpty()) {
                put(out, "hotwords", hotWords);
            }
            return out;
        }

        private String string(String key) {
            Object v = opts.get(key);
            return v == null ? "" : String.valueOf(v);
        }
    }

    /** About 220 ms per CJK character and 60 ms per other character, between 0.5 s and 20 s. */
    static long speakingTime(String text) {
        long ms = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            ms += cp >= 0x2E80 ? 220 : 60;
            i += Character.charCount(cp);
        }
        return Math.max(500, Math.min(20000, ms));
    }

    private static JSONObject json(String key, Object value) {
        JSONObject o = new JSONObject();
        put(o, key, value);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
