package com.ixvatra.moneu.ui

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.speech.speechengine.StandInSpeechEngine
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.VoiceListAdapter
import com.ixvatra.moneu.event.AiMessage
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.tapRow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import java.util.concurrent.atomic.AtomicInteger

/**
 * Jobs 48–50, the screens nothing in the app starts, run directly on the speech-engine stand-in and
 * the backend stand-in: the legacy voice list, the voice chat demo and the voice call demo.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceDemoScreensTest {
    private val app = ToyRun.app()

    @Test
    fun theLegacyVoiceListSpeaksAVoiceAndKeepsIt() {
        Session.logIn()
        val controller = Robolectric.buildActivity(VoiceListActivity::class.java).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.voiceListRv)
        ToyRun.runUntil { (list.adapter?.itemCount ?: 0) >= 3 }

        // a tap synthesises the sample sentence in that voice through the speech engine and plays it
        val heard = AtomicInteger()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> heard.addAndGet(data.size) }
        ShadowAudioTrack.addAudioDataListener(listener)
        try {
            val last = list.adapter!!.itemCount - 1
            list.tapRow(last)
            ToyRun.runUntil { heard.get() > 0 }
            // the whole sentence plays, then the engine stops and nothing more is written
            var written = -1
            var quiet = 0
            ToyRun.runUntil(maxMs = 60_000, stepMs = 100) {
                Thread.sleep(100)
                if (heard.get() == written) quiet++ else quiet = 0
                written = heard.get()
                quiet >= 10
            }
            val voice = (list.adapter as VoiceListAdapter).msgs[last]
            screen.findViewById<View>(R.id.saveVoiceBtn).performClick()
            assertTrue(screen.isFinishing)
            assertEquals(voice.voiceCode, App.voiceCode)
            controller.pause().stop().destroy()
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
    }

    class Replies {
        val said = mutableListOf<Pair<String, Boolean>>()
        @Subscribe
        fun onReply(event: AiMessage) {
            said += event.userContent to event.aiContent.isNotEmpty()
        }
    }

    @Test
    fun theVoiceChatDemoListensUntilTheEngineStops() {
        Session.logIn()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val replies = Replies().also { EventBus.getDefault().register(it) }
        StandInSpeechEngine.say("Tell me about Vega")
        val intent = Intent(app, AsrActivity::class.java).putExtra("objectId", "ai_1001").putExtra("name", "Luna")
            .putExtra("avatar", "").putExtra("tss_voice_type", "sys_gentle_female")
        val controller = Robolectric.buildActivity(AsrActivity::class.java, intent).setup()
        val demo = controller.get()
        val status = demo.findViewById<TextView>(R.id.engine_status)
        assertEquals("Luna", demo.findViewById<TextView>(R.id.aiNameTv).text.toString())
        // the engine starts listening at once; it ends the utterance with what it heard and stops
        ToyRun.runUntil { status.text == demo.getString(R.string.hint_start_cb) }
        ToyRun.runUntil { status.text == demo.getString(R.string.hint_stop_cb) }
        // what was heard is sent, and the character's reply comes back to be spoken
        ToyRun.runUntil { replies.said == listOf("Tell me about Vega" to true) }
        EventBus.getDefault().unregister(replies)
        demo.findViewById<View>(R.id.closeCallIv).performClick()
        assertTrue(demo.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun theVoiceCallDemoHangsUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val call = Robolectric.buildActivity(CallAiActivity::class.java).setup().get()
        call.findViewById<View>(R.id.closeCallIv).performClick()
        assertTrue(call.isFinishing)
    }
}
