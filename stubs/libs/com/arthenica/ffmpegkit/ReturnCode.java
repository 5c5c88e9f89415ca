/*
 * Small replacement for FFmpegKit (com.arthenica.ffmpegkit), written for this app:
 * the exit code of a session, 0 for success as with ffmpeg.
 */
package com.arthenica.ffmpegkit;

public class ReturnCode {
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
