/*
 * Watches one ExoPlayer file session and passes its events to AudioReactiveService: it halts on
 * unplayable tracks, errors or end of file, finishes pending seeks, and zeroes accessory output
 * when playback stalls. Each active callback first checks gone(), which compares the generation
 * captured at construction with the service's current generation. A listener left on an old player
 * therefore cannot touch a newer session.
 */
package com.ixvatra.moneu.service

import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlayer
import com.ixvatra.moneu.R
import com.ixvatra.moneu.utils.audio.AudioFilePlayback

/** Player listener for one file session; callbacks from a replaced session are ignored. */
class FileListener(
    private val expected: Long,
    private val service: AudioReactiveService,
    private val playback: ExoPlayer,
) : Player.Listener {
    /**
     * True once the service has moved to another generation or is stopping; e.g. a listener built
     * with expected 3 goes quiet after the generation becomes 4.
     */
    private fun gone() = expected != service.generation || service.stopping

    override fun onPlaybackStateChanged(state: Int) {
        if (gone()) return
        // Reject files whose tracks cannot be played.
        if (state == Player.STATE_READY || state == Player.STATE_ENDED) {
            // trackError gives an error message id, or 0 when the tracks are usable; the check
            // also runs on ENDED, so a file without playable tracks reports an error instead of
            // ending quietly.
            val trackError = AudioFilePlayback.trackError(playback.currentTracks)
            if (trackError != 0) {
                service.halt(AudioPhase.ERROR, trackError)
                // Returning here stops the seek and ENDED branches below from running after the
                // halt.
                return
            }
        }
        // Needs both the seeking flag and a stored target; seekReady is set before
        // completeSeekIfReady is called.
        if (state == Player.STATE_READY && service.seeking && service.seekTarget != null) {
            // A pending seek may complete once the player is ready.
            service.seekReady = true
            service.completeSeekIfReady()
        }
        when (state) {
            Player.STATE_IDLE -> Unit
            // Buffering zeroes the accessory and reports PREPARING, which AudioControlState still
            // counts as running, so the session stays live while output and signal read zero.
            Player.STATE_BUFFERING -> {
                service.sendOutput(0)
                AudioReactiveService.publish(
                    AudioReactiveService.snapshot.copy(
                        phase = AudioPhase.PREPARING, output = 0, signal = 0.0
                    )
                )
            }
            // The end of a file with usable tracks returns the session to IDLE, which clears
            // hasSession.
            Player.STATE_ENDED -> {
                service.halt(AudioPhase.IDLE)
            }
            else -> Unit
        }
    }

    /**
     * Any playback error for the current session halts it with a generic file-failure message.
     */
    override fun onPlayerError(error: PlaybackException) {
        if (gone()) return
        service.halt(AudioPhase.ERROR, R.string.audio_file_failed)
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int,
    ) {
        // Unlike the ready-state path, this one does not check seekTarget; discontinuities for
        // reasons other than a seek, or before the player is ready, are left to
        // onPlaybackStateChanged.
        if (!gone() && service.seeking) {
            // A seek that lands while the player is already ready completes here.
            if (reason == Player.DISCONTINUITY_REASON_SEEK && playback.playbackState == Player.STATE_READY) {
                service.seekReady = true
                service.completeSeekIfReady()
            }
        }
    }
    /**
     * Only the false edge acts: output and signal are zeroed but the phase is kept, so a pause or
     * stall does not end the session.
     */
    override fun onIsPlayingChanged(playing: Boolean) {
        if (!playing && !gone()) {
            // Silence the accessory while playback is not running.
            service.sendOutput(0)
            AudioReactiveService.publish(
                AudioReactiveService.snapshot.copy(output = 0, signal = 0.0)
            )
        }
    }

    /**
     * These overrides do nothing; only the four callbacks above affect the service.
     */
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) = Unit
    override fun onAudioSessionIdChanged(audioSessionId: Int) = Unit
    override fun onAvailableCommandsChanged(commands: Player.Commands) = Unit
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) = Unit
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) = Unit
    override fun onEvents(player: Player, events: Player.Events) = Unit
    override fun onIsLoadingChanged(isLoading: Boolean) = Unit
    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) = Unit
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) = Unit
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) = Unit
    override fun onMetadata(metadata: Metadata) = Unit
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) = Unit
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) = Unit
    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) = Unit
    override fun onPlayerErrorChanged(error: PlaybackException?) = Unit
    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) = Unit
    override fun onRenderedFirstFrame() = Unit
    override fun onRepeatModeChanged(repeatMode: Int) = Unit
    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) = Unit
    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) = Unit
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) = Unit
    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) = Unit
    override fun onSurfaceSizeChanged(width: Int, height: Int) = Unit
    override fun onTimelineChanged(timeline: Timeline, reason: Int) = Unit
    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) = Unit
    override fun onTracksChanged(tracks: Tracks) = Unit
    override fun onVideoSizeChanged(videoSize: VideoSize) = Unit
    override fun onVolumeChanged(volume: Float) = Unit

    // Deprecated callbacks, all empty.
    @Deprecated("Deprecated in Java") override fun onLoadingChanged(isLoading: Boolean) = Unit
    @Deprecated("Deprecated in Java") override fun onCues(cues: List<Cue>) = Unit
    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(reason: Int) = Unit
    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) = Unit
    /**
     * The current onCues overload is also empty.
     */
    override fun onCues(cueGroup: CueGroup) = Unit
}
