/*
 * Mirrors AudioControlState into a platform MediaSession. update publishes metadata and playback
 * state, and system transport controls come back through the callback as Commands for onCommand.
 * The callback runs on the main looper and checks each request against the last state given to
 * update, so only controls that fit that state fire. The session is active while the state has a
 * session or shows the unconfirmed-stop message. After close, both update and the callback do
 * nothing, and close can be called again safely.
 */
package com.ixvatra.moneu.utils.audio

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.ixvatra.moneu.R
import com.ixvatra.moneu.service.AudioControlState
import com.ixvatra.moneu.service.AudioPhase
import com.ixvatra.moneu.service.AudioSource

class AudioControlMediaSession(
    private val context: Context,
    openPage: PendingIntent,
    private val onCommand: (Command) -> Unit,
) : AutoCloseable {
    enum class Command { RESUME, PAUSE, END }

    private val session = MediaSession(context, "MoneuMusicReactive")
    /**
     * Decoded at a quarter of the width and height. Null if decoding fails, in which case no album
     * art is shown.
     */
    val artwork: Bitmap? = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.audio_atmosphere_background,
        BitmapFactory.Options().apply { inSampleSize = 4 },
    )
    private var closed = false
    /**
     * Last state passed to update. The callback reads it to decide whether a command applies.
     */
    private var current = AudioControlState()

    val token: MediaSession.Token
        get() = session.sessionToken

    init {
        session.setSessionActivity(openPage)
        // Together with onMediaButtonEvent returning true, hardware media buttons are consumed
        // without being mapped to onPlay or onPause.
        @Suppress("DEPRECATION")
        session.setMediaButtonReceiver(null)
        session.setCallback(object : MediaSession.Callback() {
            override fun onPlay() {
                if (!closed && current.phase == AudioPhase.PAUSED) onCommand(Command.RESUME)
            }

            override fun onPause() {
                if (!closed && current.isRunning) onCommand(Command.PAUSE)
            }

            override fun onStop() {
                if (closed) return
                // Ending is still offered when a stop was not confirmed, so the user can retry it.
                if (current.hasSession || current.message == R.string.audio_stop_unconfirmed) {
                    onCommand(Command.END)
                }
            }

            override fun onCustomAction(action: String, extras: Bundle?) {
                // The custom end button goes through the same checks as a system stop.
                if (action == END_ACTION) onStop()
            }

            override fun onMediaButtonEvent(mediaButtonIntent: Intent) = true
        }, Handler(Looper.getMainLooper()))
    }

    fun update(state: AudioControlState) {
        if (closed) return
        val old = current
        current = state
        val active = state.hasSession || state.message == R.string.audio_stop_unconfirmed
        // isActive is written only when it changes.
        if (session.isActive != active) session.isActive = active

        // Position is left out of this check, so metadata is rebuilt only when a displayed field
        // or the duration changes.
        val metadataChanged = old.phase != state.phase || old.source != state.source ||
            old.message != state.message || old.durationMs != state.durationMs
        if (metadataChanged) {
            val status = context.getString(statusText(state))
            val metadata = MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, context.getString(R.string.audio_title))
                .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, context.getString(R.string.audio_title))
                .putString(MediaMetadata.METADATA_KEY_ARTIST, status)
                .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, status)
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, artwork)
            // Duration is published only for local sources with a known length.
            if (state.source.isLocal && state.durationMs > 0) {
                metadata.putLong(MediaMetadata.METADATA_KEY_DURATION, state.durationMs)
            }
            session.setMetadata(metadata.build())
        }
        // Local sources republish playback state only when the whole second changes. For example,
        // 1200 ms to 1900 ms is skipped, but 1900 ms to 2100 ms rebuilds. Non-local sources
        // republish only with metadata changes.
        if (!metadataChanged && (!state.source.isLocal || old.positionMs / 1000 == state.positionMs / 1000)) {
            return
        }

        val stateCode = when (state.phase) {
            AudioPhase.IDLE -> PlaybackState.STATE_NONE
            AudioPhase.PREPARING -> PlaybackState.STATE_BUFFERING
            AudioPhase.RUNNING -> PlaybackState.STATE_PLAYING
            AudioPhase.PAUSED -> PlaybackState.STATE_PAUSED
            AudioPhase.STOPPING -> PlaybackState.STATE_STOPPED
            AudioPhase.ERROR -> PlaybackState.STATE_ERROR
        }
        // While stopping or inactive, no actions and no end button are offered.
        val controlsActive = state.phase != AudioPhase.STOPPING && session.isActive
        var actions = 0L
        if (controlsActive) {
            // For example, PAUSED yields stop and play, a running state yields stop and pause, and
            // other phases yield stop only.
            actions = PlaybackState.ACTION_STOP or
                if (state.phase == AudioPhase.PAUSED) PlaybackState.ACTION_PLAY
                else if (state.isRunning) PlaybackState.ACTION_PAUSE else 0
        }
        session.setPlaybackState(
            PlaybackState.Builder()
                .setState(
                    stateCode,
                    if (state.source.isLocal) state.positionMs else PlaybackState.PLAYBACK_POSITION_UNKNOWN,
                    if (state.source.isLocal && state.phase == AudioPhase.RUNNING) 1f else 0f,
                )
                .setActions(actions)
                .apply {
                    if (controlsActive) {
                        addCustomAction(
                            END_ACTION,
                            context.getString(
                                if (state.message == R.string.audio_stop_unconfirmed) {
                                    R.string.audio_retry_stop
                                } else {
                                    R.string.audio_end
                                },
                            ),
                            android.R.drawable.ic_menu_close_clear_cancel,
                        )
                    }
                }
                .build(),
        )
    }

    /**
     * The session is deactivated and the callback detached before release, so no command arrives
     * during teardown.
     */
    override fun close() {
        if (closed) return
        closed = true
        session.isActive = false
        session.setCallback(null)
        session.release()
    }

    companion object {
        private const val END_ACTION = "com.ixvatra.moneu.audio.MEDIA_END"

        /**
         * Picks the status string by priority: stopping, then unconfirmed stop, then paused,
         * preparing and error. Error falls back to the interrupted text when the message is 0. Any
         * other state gets a listening or file label chosen by source.
         */
        fun statusText(state: AudioControlState): Int {
            if (state.phase == AudioPhase.STOPPING ||
                state.message == R.string.audio_stopping
            ) {
                return R.string.audio_stopping
            }
            if (state.message == R.string.audio_stop_unconfirmed) {
                return R.string.audio_stop_unconfirmed
            }
            if (state.phase == AudioPhase.PAUSED) {
                return if (state.source == AudioSource.ENVIRONMENT) {
                    R.string.audio_media_paused
                } else {
                    R.string.audio_paused
                }
            }
            if (state.phase == AudioPhase.PREPARING) return R.string.audio_preparing
            if (state.phase == AudioPhase.ERROR) {
                return state.message.takeIf { it != 0 } ?: R.string.audio_interrupted
            }
            return if (state.source == AudioSource.ENVIRONMENT) {
                R.string.audio_media_listening
            } else {
                R.string.audio_notification_file
            }
        }
    }
}
