/*
 * Runnable that stops the manager, then passes the stored exception to the optional callback's
 * onError.
 */
package com.ixvatra.moneu.utils

/** 停止播放并把异常交给回调 */
internal class PlayRawAudioErrorBlock(
    private val manager: TtsPlaybackManager,
    private val callback: TtsPlaybackManager.PlaybackCallback?,
    private val exception: Exception
) : Runnable {
    override fun run() {
        manager.stop()
        callback?.onError(exception)
    }
}
