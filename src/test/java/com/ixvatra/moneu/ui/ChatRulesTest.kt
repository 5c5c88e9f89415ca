/*
 * Checks the chat's decision helpers as tables of inputs and expected outputs.
 * resolveMessageTtsClickAction and buildChatScenes are called directly. resolveBotTtsVoice needs a
 * MsgActivity instance, so one is built but not set up, and none of its lifecycle runs.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import com.ixvatra.moneu.data.BotDetailConfs
import com.ixvatra.moneu.data.VoiceResource
import com.ixvatra.moneu.testing.ToyRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The chat's rules for reading replies aloud and for the scenes a message asks for. */
@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {

    /**
     * Only the code (second), ext (fourth) and custom (ninth) arguments vary; every other
     * VoiceResource field is fixed.
     */
    private fun voice(code: String, ext: String, custom: Boolean = false) =
        VoiceResource("", code, "", ext, "", "", false, 1, custom, false, false, false)

    @Test
    fun aTapStopsWhatPlaysWaitsForTheEngineToStopOrStarts() {
        // A playing reply is stopped even when a legacy stop is also pending. Only when nothing
        // plays does the pending stop make the tap wait.
        assertEquals(MessageTtsClickAction.STOP, resolveMessageTtsClickAction(ttsPlaying = true, legacyTtsStopRequested = true))
        assertEquals(MessageTtsClickAction.WAIT_FOR_LEGACY_STOP, resolveMessageTtsClickAction(false, true))
        assertEquals(MessageTtsClickAction.START, resolveMessageTtsClickAction(false, false))
    }

    @Test
    fun aMemberIsReadWithItsVoiceCodeBeforeAnyEngineVoice() {
        val chat = Robolectric.buildActivity(MsgActivity::class.java, Intent(ToyRun.app(), MsgActivity::class.java)).get()
        // The helper takes v2 first, but BotDetailConfs receives v1 before v2.
        fun bot(v2: VoiceResource, v1: VoiceResource) = BotDetailConfs("b", "", "", "", v1, v2)

        // a voice code goes to voice/streamTts, V2 first
        assertEquals(MsgActivity.MessageTtsVoice("v2", false, true), chat.resolveBotTtsVoice(bot(voice("v2", "e2", custom = true), voice("v1", "e1"))))
        // When V2 has no code, V1's code is used. The last flag follows the custom mark of the
        // chosen voice: true for custom v2, false here.
        assertEquals(MsgActivity.MessageTtsVoice("v1", false, false), chat.resolveBotTtsVoice(bot(voice("", "e2"), voice("v1", "e1"))))
        // only ext codes: the speech engine speaks them
        assertEquals(MsgActivity.MessageTtsVoice("e2", true, false), chat.resolveBotTtsVoice(bot(voice("", "e2"), voice("", "e1"))))
        // With neither codes nor ext codes there is no voice, so the result is null.
        assertNull(chat.resolveBotTtsVoice(bot(voice("", ""), voice("", ""))))
    }

    @Test
    fun scenesFollowSentenceControlAndTheSingleReplyMode() {
        assertEquals(emptyList<String>(), buildChatScenes(alwaysControl = false, enableSingleChunk = false))
        // With both options on, the scenes come out in this order: always-control first, then
        // single-chunk.
        assertEquals(listOf(ALWAYS_CONTROL_SCENE, SINGLE_CHUNK_SCENE), buildChatScenes(true, true))
    }
}
