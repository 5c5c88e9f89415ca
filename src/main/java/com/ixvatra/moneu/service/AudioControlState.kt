/*
 * Immutable snapshot of an audio session that is changed by copying; the two flags below are
 * derived from its phase.
 */
package com.ixvatra.moneu.service

data class AudioControlState(
    val phase: AudioPhase = AudioPhase.IDLE,
    val source: AudioSource = AudioSource.ENVIRONMENT,
    val uri: String? = null,
    val fileName: String = "",
    val address: String = "",
    val productNo: String = "",
    val selectedFunctions: List<String> = emptyList(),
    val ceiling: Int = 30,
    val sensitivity: Int = 1,
    val output: Int = 0,
    val signal: Double = 0.0,
    val positionMs: Long = 0,
    val durationMs: Long = 0,
    val message: Int = 0,
) {
    /**
     * Only IDLE and ERROR are false here, so PAUSED still counts as a session.
     */
    val hasSession: Boolean
        get() = phase != AudioPhase.IDLE && phase != AudioPhase.ERROR

    /**
     * PREPARING also counts as running.
     */
    val isRunning: Boolean
        get() = phase == AudioPhase.PREPARING || phase == AudioPhase.RUNNING
}
