/*
 * Runs the same steps as onSpeechVoiceStopFinished in the same order, differing only in leaving
 * out the log line.
 */
package com.ixvatra.moneu.ui

/**
 * 与 [onSpeechVoiceStopFinished] 相同，但不输出日志。
 */
internal suspend fun MsgActivity.onSpeechVoiceStopFinishedSilently() {
    mConnectionCreated = false
    mPlayerPaused = false
    if (isPlayingMessageTTS) {
        mCurTtsText = messageTTSOriginalText
        finishMessageTtsPlayback()
    }
    completePendingLegacyTts()
}
