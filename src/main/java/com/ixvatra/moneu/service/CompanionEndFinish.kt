package com.ixvatra.moneu.service

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.utils.BLEConnectV2

/** Publishes the final state once end() has finished, then reports to the caller. */
internal class CompanionEndFinish(
    private val ble: BLEConnectV2,
    private val complete: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(stopped: Boolean) {
        // If the accessory still owns audio control, the stop was not confirmed.
        val ownsAudioControl = ble.ownsAudioControl(AudioReactiveService.sessionOwner)
        // Output, signal and position are reset either way. An unconfirmed stop ends in ERROR with
        // a message rather than IDLE.
        AudioReactiveService.publish(
            AudioReactiveService.snapshot.copy(
                phase = if (ownsAudioControl) AudioPhase.ERROR else AudioPhase.IDLE,
                output = 0,
                signal = 0.0,
                positionMs = 0L,
                message = if (ownsAudioControl) R.string.audio_stop_unconfirmed else 0,
            )
        )
        if (ownsAudioControl) {
            // Same id 4201 as the other notify calls, so the notification is replaced with the
            // error state rather than duplicated.
            AudioReactiveService.notificationManager.notify(
                4201,
                AudioReactiveService.buildNotification(App.instance, AudioReactiveService.snapshot)
            )
        } else {
            AudioReactiveService.clearNotification()
        }
        // The caller is told only after state and notification are settled.
        complete(stopped)
    }
}
