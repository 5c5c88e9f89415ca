/*
 * Plays raw PCM audio that arrives as Base64 text through a single streaming AudioTrack. The
 * constructor sizes the track's buffer to the platform minimum for the given format. Each
 * playBase64Audio call decodes the text, then starts, feeds and stops the track. Call release
 * once, after playback is done.
 */
package com.ixvatra.moneu.utils;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AudioPlayer {
    private final AudioTrack audioTrack;

    // 初始化音频播放器
    public AudioPlayer(int sampleRate, int channelConfig, int audioFormat) {
        // 配置AudioTrack
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        // With MODE_STREAM, data is pushed with write calls while the track plays, rather than
        // loaded all at once before play.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
    }

    // 播放Base64编码的音频数据
    public void playBase64Audio(String base64Audio) {
        try {
            // 解码Base64音频数据
            String cleanedBase64Audio = base64Audio;
            // Malformed Base64 throws IllegalArgumentException here, which the catch below turns
            // into a printed stack trace.
            byte[] audioBytes = Base64.decode(cleanedBase64Audio, Base64.DEFAULT);

            // 创建音频数据的输入流
            InputStream inputStream = new ByteArrayInputStream(audioBytes);

            // 将音频数据写入AudioTrack进行播放
            if (audioTrack != null) {
                audioTrack.play();
                // This write blocks until all bytes are queued. Calling stop afterwards on a
                // streaming track lets the queued audio finish playing rather than cutting it off.
                audioTrack.write(audioBytes, 0,audioBytes.length);
                audioTrack.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 释放AudioTrack资源
    public void release() {
        // Once released, the track cannot be used again; any later playBase64Audio call fails
        // inside its catch block.
        audioTrack.release();
    }
}
