/*
 * Runnable that stops the manager, then reports completion to the optional callback if one was
 * given.
 */
package com.ixvatra.moneu.utils

/** 停止播放并通知回调播放完成 */
internal class PlayRawAudioCompleteBlock(
    private val manager: TtsPlaybackManager,
    private val callback: TtsPlaybackManager.PlaybackCallback?
) : Runnable {
    override fun run() {
        manager.stop()
        callback?.onComplete()
    }
}
