/*
 * Builds an ExoPlayer whose audio renderer writes through AudioAnalysisSink, so audio being played
 * also feeds the given timeline. The renderer factory ignores the requested float-output flag and
 * builds the sink with float output off, which keeps output away from the float encoding that
 * AudioAnalysisSink.configure rejects. Video and text tracks start disabled. setVideoVisible
 * toggles video later, and trackError maps the current tracks to a message resource.
 */
package com.ixvatra.moneu.utils.audio

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import com.ixvatra.moneu.R

object AudioFilePlayback {
    fun createPlayer(context: Context, timeline: AudioLevelTimeline): ExoPlayer {
        val factory = object : DefaultRenderersFactory(context) {
            override fun buildAudioSink(
                context: Context,
                enableFloatOutput: Boolean,
                enableAudioTrackPlaybackParams: Boolean,
            ): AudioSink = AudioAnalysisSink(
                DefaultAudioSink.Builder(context)
                    .setEnableFloatOutput(false)
                    .build(),
                timeline,
            )
        }
        val player = ExoPlayer.Builder(context, factory)
            .build()
        return player.apply {
            trackSelectionParameters = trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, true)
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
        }
    }

    fun setVideoVisible(player: ExoPlayer, visible: Boolean) {
        // Returns early when video is already in the requested state, avoiding a needless
        // parameter update.
        if (player.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_VIDEO) != visible) return
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, !visible)
            .build()
    }

    /**
     * Returns 0 when audio is both selected and supported. Otherwise it returns a message
     * resource: missing audio, or failure.
     */
    fun trackError(tracks: Tracks): Int = when {
        !tracks.containsType(C.TRACK_TYPE_AUDIO) -> R.string.audio_file_no_audio
        tracks.isTypeSelected(C.TRACK_TYPE_AUDIO) && tracks.isTypeSupported(C.TRACK_TYPE_AUDIO) -> 0
        else -> R.string.audio_file_failed
    }
}
