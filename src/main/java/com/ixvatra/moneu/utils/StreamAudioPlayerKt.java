package com.ixvatra.moneu.utils;

public final class StreamAudioPlayerKt {
    // Difference of two 32-bit frame counters, tolerating wrap-around
    public static final long elapsedPlaybackFrames(long startFrame, long currentFrame) {
        // Masking keeps the low 32 bits, so a counter that wrapped still counts forward: start
        // 4294967290 and current 5 give 11.
        return (currentFrame - startFrame) & 4294967295L;
    }
}
