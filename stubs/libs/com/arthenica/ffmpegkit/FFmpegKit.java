/*
 * Small replacement for FFmpegKit (com.arthenica.ffmpegkit), written for this app: runs the app's one
 * command, "-y -i IN -vn [-acodec C] [-ar R] [-ac N] OUT", on a worker thread with the platform's
 * MediaExtractor. Android has no MP3 encoder, so the audio track is copied, not re-encoded: an MP3
 * track is written as a plain .mp3 stream, any other track (AAC and the like) goes into an MPEG-4 audio
 * file at OUT; -acodec, -ar and -ac are therefore not applied. Return code 0 is success, 1 failure.
 */
package com.arthenica.ffmpegkit;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FFmpegKit {
    private static final String TAG = "ffmpeg-kit";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private FFmpegKit() {
    }

    /** Starts the command and calls back, on the worker thread, when it has ended. */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback) {
        FFmpegSession session = new FFmpegSession(arguments);
        EXECUTOR.submit(() -> {
            try {
                run(session.getArguments());
                session.complete(0, null);
            } catch (Exception e) {
                Log.e(TAG, "command failed", e);
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                session.complete(1, trace.toString());
            }
            if (completeCallback != null) {
                completeCallback.apply(session);
            }
        });
        return session;
    }

    private static void run(String[] args) throws IOException {
        String input = null;
        String output = null;
        boolean overwrite = false;
        boolean noVideo = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-y": overwrite = true; break;
                case "-vn": noVideo = true; break;
                case "-i": input = args[++i]; break;
                case "-acodec": case "-ar": case "-ac": i++; break;
                default:
                    if (args[i].startsWith("-")) {
                        throw new IllegalArgumentException("Unsupported option " + args[i]);
                    }
                    output = args[i];
            }
        }
        if (input == null || output == null || !noVideo) {
            throw new IllegalArgumentException("Expected -i INPUT -vn ... OUTPUT");
        }
        File out = new File(output);
        if (out.exists() && !overwrite) {
            throw new IOException(output + " exists and -y was not given");
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(input);
            int track = -1;
            MediaFormat format = null;
            for (int t = 0; t < extractor.getTrackCount() && track < 0; t++) {
                MediaFormat f = extractor.getTrackFormat(t);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = t;
                    format = f;
                }
            }
            if (track < 0) {
                throw new IOException("No audio track in " + input);
            }
            extractor.selectTrack(track);
            int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? Math.max(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE), 64 * 1024) : 1024 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(size);
            if (MediaFormat.MIMETYPE_AUDIO_MPEG.equals(format.getString(MediaFormat.KEY_MIME))) {
                // MP3 frames carry their own headers: written one after another they are an .mp3 file.
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    byte[] bytes = new byte[size];
                    int n;
                    while ((n = extractor.readSampleData(buffer, 0)) >= 0) {
                        buffer.get(bytes, 0, n);
                        stream.write(bytes, 0, n);
                        buffer.clear();
                        extractor.advance();
                    }
                }
                return;
            }
            MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            try {
                int outTrack = muxer.addTrack(format);
                muxer.start();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int n;
                while ((n = extractor.readSampleData(buffer, 0)) >= 0) {
                    info.set(0, n, extractor.getSampleTime(),
                            (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    muxer.writeSampleData(outTrack, buffer, info);
                    buffer.clear();
                    extractor.advance();
                }
                muxer.stop();
            } finally {
                muxer.release();
            }
        } finally {
            extractor.release();
        }
    }
}
