package com.ixvatra.moneu.service

/** Completion callback for pause() whose result is ignored. */
internal object CompanionPauseNoOp : (Boolean) -> Unit {
    /**
     * Intentionally empty; the pause() result is dropped.
     */
    override fun invoke(accepted: Boolean) {
    }
}
