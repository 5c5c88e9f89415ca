package com.ixvatra.moneu.utils.audio

import kotlin.math.log10
import kotlin.math.sqrt

/**
 * Turns chunks of PCM16 samples into a loudness signal between 0 and 1 that the device output
 * follows: the chunk's RMS level in dBFS mapped from [FLOOR_DB]..[TOP_DB] onto 0..1, then smoothed
 * so the output rises quickly with a beat and falls back more slowly.
 */
class AudioSignalProcessor {
    private var envelope = 0.0

    /** The signal for the first [count] samples of [samples] (channels interleaved). */
    fun analyze(samples: ShortArray, count: Int): Double {
        val n = minOf(count, samples.size)
        if (n <= 0) return envelope
        var sum = 0.0
        for (i in 0 until n) {
            val s = samples[i].toDouble()
            sum += s * s
        }
        val rms = sqrt(sum / n)
        // Digital silence has no dB level; it counts as the floor.
        val level = if (rms < 1.0) 0.0 else {
            val db = 20 * log10(rms / Short.MAX_VALUE)
            ((db - FLOOR_DB) / (TOP_DB - FLOOR_DB)).coerceIn(0.0, 1.0)
        }
        val rate = if (level > envelope) ATTACK else RELEASE
        envelope += (level - envelope) * rate
        return envelope
    }

    fun reset() {
        envelope = 0.0
    }

    companion object {
        /** Quieter than this is silence (a quiet room is about -55 dBFS on a phone microphone). */
        const val FLOOR_DB = -50.0

        /** This loud or louder gives the full signal. */
        const val TOP_DB = -6.0
        private const val ATTACK = 0.7
        private const val RELEASE = 0.25
    }
}
