// Stand-in for the ByteDance speech engine SDK (com.bytedance.speech.speechengine): no speech service can be
// reached, so the engine answers the app's directives with the events its handlers expect (TTS: start,
// synthesis, silent PCM audio, playback end; ASR: start, a final result with what its microphone heard, stop),
// from its own thread. Its microphone hears only the words a test says into it (StandInSpeechEngine.say).
package com.bytedance.speech.speechengine;

import android.app.Application;
import android.content.Context;

public final class SpeechEngineGenerator {
    private static volatile Context environment;

    private SpeechEngineGenerator() {
    }

    /** Prepares the process for engines; an engine without setContext uses this application. */
    public static boolean PrepareEnvironment(Context context, Application application) {
        environment = application != null ? application : context.getApplicationContext();
        return environment != null;
    }

    /** A new engine. */
    public static SpeechEngine getInstance() {
        return new StandInSpeechEngine();
    }

    static Context environment() {
        return environment;
    }
}
