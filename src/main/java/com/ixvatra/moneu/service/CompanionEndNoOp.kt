package com.ixvatra.moneu.service

/** Completion callback for end() whose result is ignored. */
internal object CompanionEndNoOp : (Boolean) -> Unit {
    /**
     * Intentionally empty; the end() result is dropped.
     */
    override fun invoke(accepted: Boolean) {
    }
}
