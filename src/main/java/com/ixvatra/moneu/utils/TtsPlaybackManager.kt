package com.ixvatra.moneu.utils

import com.ixvatra.moneu.data.TtsReq
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Plays speech: text through the streaming TTS endpoint (PlayTtsTask), or raw PCM bytes. One
 * playback at a time: a new one stops the last. Callbacks arrive on the main thread.
 */
class TtsPlaybackManager(private val scope: CoroutineScope) {

    interface PlaybackCallback {
        /** Audio has started to sound. */
        fun onAudioStart() {}

        /** Everything was played; the manager is already stopped. */
        fun onComplete() {}

        /** The stream or the player failed; the manager is already stopped. */
        fun onError(e: Exception) {}
    }

    /** True from a play call until stop; the tasks check it to end quietly. */
    @Volatile
    var isPlaying = false
        private set

    @Volatile
    var streamAudioPlayer: StreamAudioPlayer? = null
        private set

    private var playJob: Job? = null

    fun isCurrentlyPlaying(): Boolean = isPlaying

    fun playTts(path: String, ttsReq: TtsReq, callback: PlaybackCallback?) {
        begin()
        playJob = scope.launch(Dispatchers.IO) {
            PlayTtsTask(this@TtsPlaybackManager, path, ttsReq, callback).run()
        }
    }

    fun playRawAudio(audioData: ByteArray, callback: PlaybackCallback?) {
        begin()
        val player = streamAudioPlayer
        playJob = scope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) { PlayRawAudioStartBlock(this@TtsPlaybackManager, callback).run() }
                player?.write(audioData)
                player?.awaitPlaybackComplete { isPlaying }
                if (!isPlaying || streamAudioPlayer !== player) return@launch
                withContext(Dispatchers.Main) { PlayRawAudioCompleteBlock(this@TtsPlaybackManager, callback).run() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { PlayRawAudioErrorBlock(this@TtsPlaybackManager, callback, e).run() }
            }
        }
    }

    private fun begin() {
        stop()
        streamAudioPlayer = StreamAudioPlayer()
        isPlaying = true
    }

    fun stop() {
        isPlaying = false
        playJob?.cancel()
        playJob = null
        streamAudioPlayer?.stop()
        streamAudioPlayer = null
    }

    fun release() {
        stop()
    }

    /**
     * "0a1B" gives [0x0a, 0x1b]; an odd length or a non-hex digit throws IllegalArgumentException.
     */
    fun hexStringToByteArray(hex: String): ByteArray {
        require(hex.length % 2 == 0) { "odd hex length ${hex.length}" }
        return ByteArray(hex.length / 2) { i ->
            val hi = Character.digit(hex[2 * i], 16)
            val lo = Character.digit(hex[2 * i + 1], 16)
            require(hi >= 0 && lo >= 0) { "not a hex digit at ${2 * i}" }
            ((hi shl 4) or lo).toByte()
        }
    }
}
