/*
 * Turns media-session commands into notification PendingIntents for a single notification, and
 * drops them once the service's notificationToken has changed. If sending fails while paused, it
 * puts an error message in the snapshot and reposts the notification.
 */
package com.ixvatra.moneu.service

import android.content.Context
import com.ixvatra.moneu.R
import com.ixvatra.moneu.utils.audio.AudioControlMediaSession.Command

/** Forwards one session's media-session commands to its notification actions. */
internal class SessionCommandHandler(
    private val expectedNotificationToken: String,
    private val service: AudioReactiveService,
    private val appContext: Context?,
) : (Command) -> Unit {
    override fun invoke(command: Command) {
        // Only commands for the current notification are forwarded.
        if (expectedNotificationToken != AudioReactiveService.notificationToken) return
        // The when has no else, so every Command needs an action string here.
        val action = when (command) {
            Command.PAUSE -> "com.ixvatra.moneu.audio.PAUSE"
            Command.RESUME -> "com.ixvatra.moneu.audio.RESUME"
            Command.END -> "com.ixvatra.moneu.audio.END"
        }
        runCatching {
            // A null appContext makes the !! throw inside runCatching, so it is handled like a
            // failed send.
            AudioReactiveService.notificationAction(appContext!!, action).send()
        }.onFailure {
            // While paused, show that the command could not be delivered.
            if (AudioReactiveService.snapshot.phase == AudioPhase.PAUSED) {
                AudioReactiveService.publish(
                    AudioReactiveService.snapshot.copy(
                        message = R.string.audio_background_failed
                    )
                )
                // Posting under id 4201 replaces the shown notification with one carrying the
                // message; without a context only the snapshot changes.
                if (appContext != null) AudioReactiveService.notificationManager.notify(
                    4201,
                    AudioReactiveService.buildNotification(appContext, AudioReactiveService.snapshot)
                )
            }
        }
    }
}
