package com.ixvatra.moneu.utils;

import android.util.Log;

import com.bytedance.speech.speechengine.SpeechEngine;

/**
 * The speech engine's stream recorder, bound by SetSpeechEngine to the engine it serves (the ASR
 * engine, under the id of the view that owns it). The app configures its engines with
 * recorder_data_source_type "Recorder", so the engine takes the microphone itself; the recorder
 * holds the binding while the engine runs, and Stop, called once the engine reports it stopped,
 * lets it go so nothing is handed to a stopped engine.
 */
public class SpeechStreamRecorder {
    private static final String TAG = "SpeechStreamRecorder";

    private String viewId;
    private SpeechEngine speechEngine;

    /** Binds the recorder to an engine; false when there is no engine to bind. */
    public synchronized boolean SetSpeechEngine(String viewId, SpeechEngine speechEngine) {
        if (speechEngine == null) {
            Log.w(TAG, "no engine for " + viewId);
            return false;
        }
        this.viewId = viewId;
        this.speechEngine = speechEngine;
        return true;
    }

    public synchronized void Stop() {
        if (speechEngine == null) {
            return;
        }
        Log.i(TAG, "released from " + viewId);
        speechEngine = null;
        viewId = null;
    }
}
