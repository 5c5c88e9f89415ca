/*
 * Plays audio supplied as a Base64 string: playBase64Audio starts a Base64DecoderTask, which
 * decodes the text and writes it to a temporary .mp3 in the cache directory off the main thread.
 * The task then hands that file to the one shared MediaPlayer back on the main thread. Only the
 * latest temp file is kept in mAudioFile, and each new file deletes the previous one. mReleased
 * lets a decode that finishes after release discard its file instead of touching the released
 * player.
 */
package com.ixvatra.moneu.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Base64AudioPlayer {
    private final MediaPlayer mMediaPlayer;
    private File mAudioFile;
    /**
     * Set by release and never cleared, so an instance is not reused after release.
     */
    private boolean mReleased;
    private final Context mContext;
    private VoiceEndListener voiceEndListener;

    public Base64AudioPlayer(Context context) {
        mContext = context;
        mMediaPlayer = new MediaPlayer();
    }

    // Base64解码并保存为临时文件的任务
    public class Base64DecoderTask extends AsyncTask<String, Void, File> {

        @Override
        protected File doInBackground(String... params) {
            String base64Audio = params[0];
            byte[] decodedBytes = Base64.decode(base64Audio, Base64.DEFAULT);

            try {
                File tempFile = File.createTempFile("temp", ".mp3", mContext.getCacheDir());
                try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                    fos.write(decodedBytes);
                }
                return tempFile;
            } catch (IOException e) {
                e.printStackTrace();
                // A null result makes onPostExecute skip playback without any notice.
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (file != null) {
                // The task can finish after release, when the player is no longer usable, so the
                // new file is only deleted.
                if (mReleased) {
                    file.delete();
                    return;
                }
                if (mAudioFile != null) {
                    mAudioFile.delete();
                }
                mAudioFile = file;
                playAudio(file);
            }
        }
    }

    // 播放音频
    private void playAudio(File audioFile) {
        try {
            // reset returns the player to idle so a new data source can be set even while a
            // previous clip is playing or has finished.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(audioFile.getPath());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                if(voiceEndListener != null){
                    voiceEndListener.end();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    // 设置播放结束的回调
    public void setVoiceEndListener(VoiceEndListener voiceEndListener) {
        this.voiceEndListener = voiceEndListener;
    }

    // 对外接口 - 播放 Base64 编码的音频
    public void playBase64Audio(String base64Audio) {
        new Base64DecoderTask().execute(base64Audio);
    }

    // 释放资源
    public void release() {
        mReleased = true;
        mMediaPlayer.release();
        if (mAudioFile != null) {
            mAudioFile.delete();
            mAudioFile = null;
        }
    }

    // 停止播放
    public void stop() {
        mMediaPlayer.stop();
    }

    // 播放结束后的回调
    public interface VoiceEndListener{
        void end();
    }
}
