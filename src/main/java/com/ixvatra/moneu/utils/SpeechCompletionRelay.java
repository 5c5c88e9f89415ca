/*
 * One object that serves two roles, depending on what target holds. As a pause-sequence completion
 * it needs a PauseAllCompletion target, and as a speech listener it needs a SpeechEngineManager
 * target. Using it in the role that does not match throws ClassCastException.
 */
package com.ixvatra.moneu.utils;

import com.bytedance.speech.speechengine.SpeechEngine;

public final class SpeechCompletionRelay implements BLEConnectV2.PauseSequenceCompletion, SpeechEngine.SpeechListener {
    public final Object target;

    public SpeechCompletionRelay(Object target) {
        this.target = target;
    }

    @Override
    public void onComplete(boolean z) {
        BLEConnectV2.invokeStopAndPauseAllNoOp((BLEConnectV2.PauseAllCompletion) this.target, z);
    }

    @Override
    public void onSpeechMessage(int type, byte[] data, int offset) {
        SpeechEngineManager.handleEngineEvent((SpeechEngineManager) this.target, type, data, offset);
    }
}
