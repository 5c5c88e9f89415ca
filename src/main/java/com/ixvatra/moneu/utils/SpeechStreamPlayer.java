/*
 * Each Start builds a fresh AudioTrack and one playback thread that takes pieces from the queue in
 * order and writes them to that track until it meets the end marker. Once the marker is reached,
 * the thread waits for the track's play head to reach every frame written, bounded by a deadline.
 * Pause, Resume and the playback thread coordinate through pauseLock and the paused flag. Stop
 * clears the running flag, which every loop checks.
 */
package com.ixvatra.moneu.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays the 16-bit mono PCM the speech engine hands out in pieces: Start opens the track and a
 * playback thread, Feed queues data (isEnd marks the last piece), WaitPlayerStop blocks until the
 * queued audio has been heard, Stop drops everything at once. Pause and Resume hold and continue
 * the sound without losing what is queued.
 */
public class SpeechStreamPlayer {
    private static final String TAG = "SpeechStreamPlayer";
    /**
     * The end marker is matched by identity in play, and Feed never queues empty data, so only
     * this array ends playback.
     */
    private static final byte[] END = new byte[0];
    /**
     * Extra time allowed beyond the computed remaining play time before the drain wait gives up.
     */
    private static final long DRAIN_MARGIN_MS = 1000L;

    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private final Object pauseLock = new Object();
    private int sampleRate = 24000;
    private AudioTrack track;
    private Thread thread;
    private volatile boolean running;
    private volatile boolean paused;

    public void SetPlayerSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public synchronized void Start() {
        // Releases any earlier track and interrupts its thread first, so one Start leaves only one
        // playback thread writing.
        Stop();
        queue.clear();
        int minBuffer = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // sampleRate * 2 / 5 bytes is 0.2 s of 16-bit mono; at 24000 Hz that is 9600 bytes, and
        // the larger of it and the minimum is doubled.
        track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build())
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(Math.max(minBuffer, sampleRate * 2 / 5) * 2)
                .build();
        running = true;
        paused = false;
        // The thread keeps its own reference, so a later Start or Stop that replaces or nulls the
        // field doesn't change the track it writes to.
        final AudioTrack playing = track;
        thread = new Thread(() -> play(playing), TAG);
        thread.start();
    }

    public void Feed(byte[] data, boolean isEnd) {
        if (!running) {
            return;
        }
        if (data != null && data.length > 0) {
            // Copied so the caller may reuse its buffer once Feed returns.
            queue.offer(data.clone());
        }
        if (isEnd) {
            queue.offer(END);
        }
    }

    /**
     * Returns once the playback thread has played out everything up to the end marker (or was
     * stopped).
     */
    public void WaitPlayerStop() {
        Thread t;
        synchronized (this) {
            t = thread;
        }
        // With no player started, or when called from the playback thread itself, returns at once
        // rather than joining itself.
        if (t == null || t == Thread.currentThread()) {
            return;
        }
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void Pause() {
        synchronized (pauseLock) {
            paused = true;
            if (track != null) {
                track.pause();
            }
        }
    }

    public void Resume() {
        synchronized (pauseLock) {
            paused = false;
            if (track != null && running) {
                track.play();
            }
            pauseLock.notifyAll();
        }
    }

    public synchronized void Stop() {
        running = false;
        queue.clear();
        // Wakes a thread blocked in awaitResume so it sees running is false and ends.
        Resume();
        if (thread != null) {
            // The interrupt unblocks queue.take and Thread.sleep in the playback thread.
            thread.interrupt();
            thread = null;
        }
        if (track != null) {
            try {
                // Discards audio not yet heard; an IllegalStateException from the track is ignored
                // so release still runs.
                track.pause();
                track.flush();
            } catch (IllegalStateException ignored) {
            }
            track.release();
            track = null;
        }
    }

    private void play(AudioTrack playing) {
        long framesWritten = 0;
        long startedAt = SystemClock.elapsedRealtime();
        try {
            playing.play();
            while (running) {
                byte[] chunk = queue.take();
                if (chunk == END) {
                    break;
                }
                // Waiting after take keeps the piece already taken while paused; it is written
                // after Resume.
                awaitResume();
                int offset = 0;
                while (offset < chunk.length && running) {
                    int n = playing.write(chunk, offset, chunk.length - offset);
                    if (n <= 0) {
                        break;
                    }
                    offset += n;
                }
                // Each mono 16-bit frame is 2 bytes, so 9600 bytes written count as 4800 frames.
                framesWritten += offset / 2;
            }
            // After Stop the remaining audio was flushed, so there is nothing to wait for.
            if (!running) {
                return;
            }
            // In stream mode stop() plays out what is queued; wait until the head has passed it all.
            playing.stop();
            long deadline = drainDeadline(playing, framesWritten);
            // The mask reads the head position as an unsigned 32-bit count.
            while (running && (playing.getPlaybackHeadPosition() & 0xffffffffL) < framesWritten
                    && SystemClock.elapsedRealtime() < deadline) {
                if (paused) {
                    awaitResume();
                    // A new deadline after a pause keeps the paused time from counting against the
                    // drain.
                    deadline = drainDeadline(playing, framesWritten);
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IllegalStateException e) {
            Log.w(TAG, "playback ended", e);
        }
    }

    private long drainDeadline(AudioTrack playing, long framesWritten) {
        long remaining = Math.max(0L, framesWritten - (playing.getPlaybackHeadPosition() & 0xffffffffL));
        // 48000 frames left at 24000 Hz give 2000 ms, plus the 1000 ms margin: 3000 ms from now.
        return SystemClock.elapsedRealtime() + remaining * 1000L / sampleRate + DRAIN_MARGIN_MS;
    }

    private void awaitResume() throws InterruptedException {
        synchronized (pauseLock) {
            // Also checks running, so Stop ends the wait even though Resume was never called.
            while (paused && running) {
                pauseLock.wait();
            }
        }
    }
}
