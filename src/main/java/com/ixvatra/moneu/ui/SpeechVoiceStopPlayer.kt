/*
 * Feeds an empty final chunk to end the stream, then suspends until the player stops.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.utils.SpeechStreamPlayer

/**
 * 向播放器送入结束标记并等待播放停止；没有播放器时返回 null。
 */
internal suspend fun MsgActivity.drainStreamPlayer(): SpeechStreamPlayer? =
    mStreamPlayer?.also { player ->
        player.Feed(ByteArray(0), true)
        player.WaitPlayerStop()
    }
