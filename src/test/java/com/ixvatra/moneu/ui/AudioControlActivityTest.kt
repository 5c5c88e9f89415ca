/*
 * Tests the microphone-driven toy session end to end. The activity's start button only requests
 * AudioReactiveService, so the test builds and drives the service itself from the Intent it
 * captured. ShadowAudioRecord feeds it a synthetic tone, and the connected toy from ToyRun reports
 * the levels it receives on its functions. State is shared through AudioReactiveService's static
 * snapshot and BLEConnectV2's singleton ownership. That is why tearDown ends any session and
 * clears the audio source before the next test. The second test drops the toy link and checks the
 * error path.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.app.NotificationManager
import com.ixvatra.moneu.R
import com.ixvatra.moneu.service.AudioPhase
import com.ixvatra.moneu.service.AudioReactiveService
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.utils.BLEConnectV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import kotlin.math.sin

/**
 * Jobs 20 and 21: the environment (microphone) session drives the connected toy, pauses from its
 * notification action and ends from the screen, releasing the device.
 */
@RunWith(RobolectricTestRunner::class)
class AudioControlActivityTest {
    /**
     * Held so that tearDown can destroy a service built inside a test; it stays null if a test
     * failed before building one.
     */
    private var service: ServiceController<AudioReactiveService>? = null

    @After
    fun tearDown() {
        // The session is ended first and given two seconds to finish. The service is then
        // destroyed and the audio source cleared, and ToyRun's teardown comes last.
        AudioReactiveService.end { }
        ToyRun.runFor(2_000)
        service?.destroy()
        ShadowAudioRecord.clearSource()
        ToyRun.tearDown()
    }

    /** A microphone that hears a loud 440 Hz tone. */
    private fun loudRoom() {
        // The phase lives outside the read method, so the sine carries on smoothly from one buffer
        // to the next.
        var phase = 0.0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                for (i in 0 until sizeInShorts) {
                    // The amplitude is 20000 of a 32767 maximum. Each sample advances 2π·440/44100
                    // ≈ 0.0627 rad, which is about 100 samples per cycle at 440 Hz.
                    audioData[offsetInShorts + i] = (sin(phase) * 20_000).toInt().toShort()
                    phase += 2 * Math.PI * 440 / 44_100
                }
                // It always reports the full requested size, so a reader never sees a short read.
                return sizeInShorts
            }
        })
    }

    @Test
    fun microphoneSessionDrivesTheToyPausesFromItsNotificationAndEnds() {
        val toy = ToyRun.connectToy()
        val app = ToyRun.app()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        loudRoom()

        val activity = Robolectric.buildActivity(AudioControlActivity::class.java).setup().get()
        activity.binding.startButton.performClick()
        // Robolectric records the service start but does not run it; the captured Intent is used
        // to build the service below.
        val start = shadowOf(app).nextStartedService
        assertEquals(AudioReactiveService.ACTION_START, start.action)
        // This is start id 1; the notification's pause Intent is later delivered as start id 2 to
        // the same controller.
        service = Robolectric.buildService(AudioReactiveService::class.java, start).create().startCommand(0, 1)

        // The tone reaches the toy as a level on each of its functions, capped by the ceiling (30).
        ToyRun.runUntil { AudioReactiveService.snapshot.phase == AudioPhase.RUNNING && toy.level("01") > 20 && toy.level("02") > 20 }
        // Both functions "01" and "02" must pass 20 within the same poll, and then stay at or
        // under the ceiling.
        assertTrue(toy.level("01") <= 30)
        assertEquals(app.getString(R.string.audio_media_listening), activity.binding.sessionStatus.text.toString())
        // While the session runs, the BLE layer reports its audio control as owned by this
        // session's owner.
        assertTrue(BLEConnectV2.getInstance().ownsAudioControl(AudioReactiveService.sessionOwner))

        // Pause from the notification: the microphone stops and the toy gets its pause frames.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The pause action is found by its title rather than by its position among the actions.
        val pause = notifications.getNotification(AudioReactiveService.NOTIFICATION_ID).actions
            .first { it.title == app.getString(R.string.audio_notification_pause_mic) }
        // The PendingIntent is not fired. Its saved Intent is replayed into the same service
        // controller.
        service!!.withIntent(shadowOf(pause.actionIntent).savedIntent).startCommand(0, 2)
        ToyRun.runUntil { AudioReactiveService.snapshot.phase == AudioPhase.PAUSED && toy.level("01") == 0 && toy.level("02") == 0 }
        // Once paused, the start button shows the resume text.
        assertEquals(app.getString(R.string.audio_resume), activity.binding.startButton.text.toString())

        // End from the screen: the device is released and the notification goes.
        activity.binding.endButton.performClick()
        ToyRun.runUntil { AudioReactiveService.snapshot.phase == AudioPhase.IDLE }
        // Ending the session must give up the BLE audio control and remove the notification.
        assertFalse(BLEConnectV2.getInstance().isAudioControlOwned)
        assertNull(notifications.getNotification(AudioReactiveService.NOTIFICATION_ID))
    }

    @Test
    fun aToyThatDropsOutEndsTheSessionWithItsMessage() {
        val toy = ToyRun.connectToy()
        val app = ToyRun.app()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        loudRoom()
        val activity = Robolectric.buildActivity(AudioControlActivity::class.java).setup().get()
        activity.binding.startButton.performClick()
        service = Robolectric.buildService(AudioReactiveService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Waits until the tone has reached the toy, so the drop below happens during a running
        // session.
        ToyRun.runUntil { toy.level("01") > 0 }

        toy.dropLink()
        ToyRun.runUntil { AudioReactiveService.snapshot.phase == AudioPhase.ERROR }
        // The snapshot holds a string resource id, so it is compared with R.string directly.
        assertEquals(R.string.audio_disconnected_stop, AudioReactiveService.snapshot.message)
        assertEquals(app.getString(R.string.audio_disconnected_stop), activity.binding.messageText.text.toString())
        assertFalse(BLEConnectV2.getInstance().isAudioControlOwned)
        // The notification stays to tell what happened, without actions, until the app is back.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Null actions and an empty array both count as zero here.
        assertEquals(0, notifications.getNotification(AudioReactiveService.NOTIFICATION_ID).actions?.size ?: 0)
        // Clearing the inactive session is what removes the notification that was left behind.
        AudioReactiveService.clearInactiveSession()
        assertNull(notifications.getNotification(AudioReactiveService.NOTIFICATION_ID))
    }
}
