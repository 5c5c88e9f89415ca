// Stand-in for the ByteDance speech engine SDK (com.bytedance.speech.speechengine): no speech service can be
// reached, so the engine answers the app's directives with the events its handlers expect (TTS: start,
// synthesis, silent PCM audio, playback end; ASR: start, a final result with what its microphone heard, stop),
// from its own thread. Its microphone hears only the words a test says into it (StandInSpeechEngine.say).
package com.bytedance.speech.speechengine;

import android.content.Context;

/**
 * One engine: createEngine, options, initEngine, setListener, then directives (1000 start, 1001 stop,
 * 2001 stop and wait, 1610 hot words). Message types the listener gets: 1001 engine started, 1002 engine
 * stopped, 1003 error ({"err_code","err_msg"}); TTS 1403 synthesis begins, 1401 playback begins, 1400 PCM
 * audio (16-bit mono, tts_sample_rate or 24000 Hz), 1404 synthesis ends, 1409 end of audio, 1402 playback
 * finished; ASR 1204 final result ({"result":[{"text":...}]}).
 */
public interface SpeechEngine {

    interface SpeechListener {
        void onSpeechMessage(int type, byte[] data, int len);
    }

    void createEngine();

    void setContext(Context context);

    void setOptionString(String key, String value);

    void setOptionInt(String key, int value);

    void setOptionBoolean(String key, boolean value);

    /** 0 on success; needs engine_name "tts" or "asr" and a context (setContext or PrepareEnvironment). */
    int initEngine();

    void setListener(SpeechListener listener);

    /** 0 when the directive was taken. */
    int sendDirective(int directive, String data);

    void destroyEngine();

    String getVersion();
}
