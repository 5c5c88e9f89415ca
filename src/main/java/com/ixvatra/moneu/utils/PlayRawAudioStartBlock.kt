/*
 * Runnable that starts the manager's stream player if one exists, then signals onAudioStart to the
 * optional callback.
 */
package com.ixvatra.moneu.utils

/** 启动播放器并通知回调音频开始 */
internal class PlayRawAudioStartBlock(
    private val manager: TtsPlaybackManager,
    private val callback: TtsPlaybackManager.PlaybackCallback?
) : Runnable {
    override fun run() {
        manager.streamAudioPlayer?.start()
        callback?.onAudioStart()
    }
}
