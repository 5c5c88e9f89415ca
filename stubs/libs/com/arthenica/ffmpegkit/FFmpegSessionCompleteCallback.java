/*
 * Small replacement for FFmpegKit (com.arthenica.ffmpegkit), written for this app:
 * called on the worker thread when a session has ended.
 */
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
