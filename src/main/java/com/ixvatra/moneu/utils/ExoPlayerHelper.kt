/*
 * Wraps one ExoPlayer built at construction. play, pause and release drive it, and the player's
 * listener turns its changes into callbacks on the single registered listener. currentUrl
 * remembers the loaded item so that a repeat play skips reloading. After release the helper must
 * not be used again.
 */
package com.ixvatra.moneu.utils

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Plays one audio URL at a time with ExoPlayer and reports start, pause and the end of playback.
 * play with the URL already loaded resumes it; another URL starts over.
 */
class ExoPlayerHelper(context: Context) {

    interface PlaybackStateListener {
        fun onPlaybackStart()
        fun onPlaybackPause()
        fun onPlaybackComplete()
    }

    private val player: ExoPlayer = ExoPlayer.Builder(context).build()
    private var listener: PlaybackStateListener? = null
    private var currentUrl: String? = null

    init {
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    listener?.onPlaybackStart()
                } else if (player.playbackState != Player.STATE_ENDED) {
                    listener?.onPlaybackPause()
                }
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Rewinding and pausing leaves the same item loaded at its start, so a later play
                // of the same URL restarts it.
                if (playbackState == Player.STATE_ENDED) {
                    player.seekTo(0)
                    player.pause()
                    listener?.onPlaybackComplete()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // Clearing currentUrl makes the next play of the same URL set and prepare the item
                // again instead of resuming the failed one.
                currentUrl = null
                listener?.onPlaybackComplete()
            }
        })
    }

    fun setPlaybackStateListener(listener: PlaybackStateListener) {
        this.listener = listener
    }

    fun play(url: String) {
        if (url != currentUrl) {
            currentUrl = url
            player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
        }
        player.play()
    }

    fun pause() {
        player.pause()
    }

    fun isPlaying(): Boolean = player.isPlaying

    fun release() {
        listener = null
        player.release()
    }
}
