/*
 * Clears the connection and pause flags after speech playback stops. If message TTS was playing,
 * it restores the original text first, then completes pending legacy TTS.
 */
package com.ixvatra.moneu.ui

import android.util.Log

/**
 * SpeechVoice 播放结束后重置播放状态，并完成待处理的 TTS。
 */
internal suspend fun MsgActivity.onSpeechVoiceStopFinished() {
    mConnectionCreated = false
    mPlayerPaused = false
    if (isPlayingMessageTTS) {
        mCurTtsText = messageTTSOriginalText
        Log.d("MsgActivity", "消息TTS播放完成，已恢复原始状态")
        finishMessageTtsPlayback()
    }
    completePendingLegacyTts()
}
