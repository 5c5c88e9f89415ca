package com.ixvatra.moneu.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.speech.speechengine.StandInSpeechEngine
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.ChatSessionStore
import com.ixvatra.moneu.testing.Creations
import com.ixvatra.moneu.testing.Screens
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.hostFragment
import com.ixvatra.moneu.testing.lastToast
import com.ixvatra.moneu.testing.latestDialog
import com.ixvatra.moneu.testing.openStarted
import com.ixvatra.moneu.testing.startedScreen
import com.ixvatra.moneu.testing.tapInDialog
import com.ixvatra.moneu.testing.tapRow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Jobs 35, 36 and 34 on the backend stand-in: a message is answered over the reply stream and
 * read aloud, the chat shows in the messages tab, and messages are edited and deleted; with the
 * stand-in toy, the chat shows the device, its quick commands and replies move it; a voice call.
 */
@RunWith(RobolectricTestRunner::class)
class MsgActivityTest {

    @After
    fun tearDown() = ToyRun.tearDown()

    private fun openChat(objectId: String = "ai_1001", name: String = "Luna", version: Int = 0): ActivityController<MsgActivity> {
        val intent = Intent(ToyRun.app(), MsgActivity::class.java)
            .putExtra("objectId", objectId).putExtra("name", name).putExtra("chatType", 1).putExtra("version", version)
        return open(Robolectric.buildActivity(MsgActivity::class.java, intent).setup().visible())
    }

    /** The chat "start chatting" on the plaza's first card opens, as the plaza opens it. */
    private fun openFromPlaza(): ActivityController<MsgActivity> {
        val plaza = AiFragment.newInstance()
        val host = hostFragment(plaza).get()
        val pager = plaza.requireView().findViewById<ViewPager2>(R.id.aiPageViewPager2)
        ToyRun.runUntil { (pager.adapter?.itemCount ?: 0) > 0 }
        shadowOf(Looper.getMainLooper()).idle()
        val card = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        card.findViewById<View>(R.id.goMsgBtn).performClick()
        return open(host.openStarted(MsgActivity::class.java).visible())
    }

    private fun open(controller: ActivityController<MsgActivity>): ActivityController<MsgActivity> {
        // The acknowledgement of a message comes over the socket, so it must be open first.
        ToyRun.runUntil { ShadowLog.getLogsForTag("MsgActivity").any { it.msg.endsWith("state changed: CONNECTED") } }
        return controller
    }

    private fun MsgActivity.messages(): List<ChatRecord> = aiMsgAdapter!!.getMessages()

    private fun MsgActivity.send(text: String) {
        binding.msgContentEt.setText(text)
        binding.inputAiBtn.performClick()
    }

    /** Sends text and waits for the whole streamed reply to it. */
    private fun MsgActivity.sendAndAwaitReply(text: String): ChatRecord {
        send(text)
        // the reply streams in real time: give it more looper steps than the default
        ToyRun.runUntil(maxMs = 300_000) {
            messages().any { it.role == 2 && it.content.contains(text) && it.content.endsWith(".") } &&
                messages().none { it.content == "loading" || it.content == "..." }
        }
        return messages().last { it.role == 2 }
    }

    private fun MsgActivity.row(record: ChatRecord): View {
        val list = binding.aiMessageList
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 1920)
        val position = messages().indexOfFirst { it.id == record.id }
        list.scrollToPosition(position)
        list.layout(0, 0, 1080, 1920)
        return (list.findViewHolderForAdapterPosition(position) as RecyclerView.ViewHolder).itemView
    }

    @Test
    fun aMessageToACreatedAiIsAnsweredOverTheStreamReadAloudAndListedInTheMessagesTab() {
        Session.logIn()
        val nova = Creations.ai("Nova", "You are Nova, a curious robot who loves questions.", "sys_bright_young")
        val chat = openChat(nova, "Nova").get()

        val reply = chat.sendAndAwaitReply("Tell me about Orion")
        val mine = chat.messages().last { it.role == 1 }
        assertEquals("Tell me about Orion", mine.content)
        // the acknowledgement gave the message its server id, and the reply its own
        assertTrue(mine.id.toLong() > 0 && reply.id.toLong() > 0)
        assertTrue(reply.content.contains("I am Nova"))

        // read aloud through voice/streamTts
        chat.row(reply).findViewById<View>(R.id.playBtnContainer).performClick()
        ToyRun.runUntil(maxMs = 300_000) { reply.isPlayVoice }
        ToyRun.runUntil(maxMs = 300_000) { !reply.isPlayVoice && !reply.isTtsLoading }

        // the chat is a session in the messages tab
        val sessions = hostFragment(MsgFragment.newInstance()).get()
            .supportFragmentManager.fragments.filterIsInstance<MsgFragment>().single()
        ToyRun.runUntil { sessions.adapter1!!.msgs.any { it.targetId == nova && it.targetName == "Nova" } }
    }

    @Test
    fun aReplyIsEditedAndAMessageDeletedForGood() {
        Session.logIn()
        val controller = openChat("ai_1002", "Kai")
        val chat = controller.get()
        val reply = chat.sendAndAwaitReply("Plan my morning")
        val mine = chat.messages().last { it.role == 1 }

        // edit the reply in its own screen
        chat.row(reply).performLongClick()
        shadowOf(ToyRun.app()).latestPopupWindow.contentView.findViewById<View>(R.id.editOption).performClick()
        val editIntent = shadowOf(chat).nextStartedActivityForResult
        assertEquals(AiMsgEditActivity::class.java.name, editIntent.intent.component!!.className)
        val edit = Robolectric.buildActivity(AiMsgEditActivity::class.java, editIntent.intent).setup().get()
        edit.findViewById<android.widget.EditText>(R.id.aiMsgEditEt).setText("A slow start, then a run.")
        edit.findViewById<View>(R.id.editingCompleted).performClick()
        ToyRun.runUntil { edit.isFinishing }
        shadowOf(chat).receiveResult(editIntent.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        assertEquals("A slow start, then a run.", chat.messages().single { it.id == reply.id }.content)

        // delete the message
        chat.row(mine).performLongClick()
        shadowOf(ToyRun.app()).latestPopupWindow.contentView.findViewById<View>(R.id.deleteOption).performClick()
        ToyRun.runUntil { chat.messages().none { it.id == mine.id } }
        controller.pause().stop().destroy()

        // both changes were made on the server: a new visit shows them
        val again = openChat("ai_1002", "Kai").get()
        ToyRun.runUntil { again.messages().any { it.id == reply.id } }
        assertEquals("A slow start, then a run.", again.messages().single { it.id == reply.id }.content)
        assertTrue(again.messages().none { it.id == mine.id })
    }

    @Test
    fun aReplyIsRegeneratedAnInspirationSentAndTheChatReset() {
        Session.logIn()
        val nova = Creations.ai("Orbit", "You are Orbit, a patient tutor.", "sys_warm_male")
        val chat = openChat(nova, "Orbit").get()
        val reply = chat.sendAndAwaitReply("Teach me fractions")
        val first = reply.content

        // regenerate: the same row streams a new text
        chat.row(reply).performLongClick()
        shadowOf(ToyRun.app()).latestPopupWindow.contentView.findViewById<View>(R.id.replyOption).performClick()
        ToyRun.runUntil(maxMs = 300_000) {
            chat.messages().single { it.id == reply.id }.content.let { it != first && it != "..." && it.endsWith(".") }
        }

        // the suggest icon of the last reply offers answers; one is sent as it is
        chat.row(chat.messages().last()).findViewById<View>(R.id.ivAiSuggest).performClick()
        val panel = chat.binding.inspirationReplyContent
        ToyRun.runUntil { panel.visibility == View.VISIBLE }
        val answers = (panel.getChildAt(1) as android.widget.ScrollView).getChildAt(0) as android.view.ViewGroup
        val answer = (answers.getChildAt(0) as android.widget.TextView).text.toString()
        answers.getChildAt(0).performClick()
        ToyRun.runUntil(maxMs = 300_000) { chat.messages().any { it.role == 2 && it.content.contains(answer) } }

        // reset, confirmed: the history is gone and the chat starts over
        chat.binding.btnResetChat.performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree_button).performClick()
        ToyRun.runUntil { chat.messages().none { it.role == 1 } }
        val again = openChat(nova, "Orbit").get()
        ToyRun.runFor(1000)
        assertTrue(again.messages().none { it.role == 1 })
    }

    @Test
    fun theChatIsSharedAsOneLongImage() {
        Session.logIn()
        val chat = openChat("ai_1003", "Mira").get()
        chat.sendAndAwaitReply("What a day")

        chat.binding.btnChatLongImage.performClick()
        ToyRun.runUntil(maxMs = 300_000) { shadowOf(chat).peekNextStartedActivity() != null }
        val open = shadowOf(chat).nextStartedActivity
        assertEquals(ChatLongImagePreviewActivity::class.java.name, open.component!!.className)
        val image = java.io.File(open.getStringExtra(ChatLongImagePreviewActivity.EXTRA_IMAGE_PATH)!!)
        val size = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(image.path, size)
        assertEquals(1080, size.outWidth)

        // saved to the gallery; shared through the app's FileProvider
        val preview = Robolectric.buildActivity(ChatLongImagePreviewActivity::class.java, open).setup().get()
        preview.findViewById<View>(R.id.saveImage).performClick()
        assertEquals(preview.getString(R.string.chat_long_image_saved), com.ixvatra.moneu.testing.lastToast())
        preview.findViewById<View>(R.id.shareImage).performClick()
        val chooser = shadowOf(preview).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("content", send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!.scheme)
    }

    @Test
    fun onlyAnEmptyInputIsKeptFromSending() {
        Session.logIn()
        val chat = openChat("ai_1003", "Mira").get()
        ToyRun.runUntil { chat.messages().isNotEmpty() }
        val shown = chat.messages().size

        chat.send("")
        ToyRun.runFor(300)
        assertEquals(shown, chat.messages().size)
        assertFalse(chat.binding.inputAiBtn.visibility == View.VISIBLE)

        // a blank line is text to the chat: it goes out with its typing row
        chat.send(" ")
        assertEquals(" ", chat.messages()[shown].content)
        assertEquals("loading", chat.messages()[shown + 1].content)
    }

    @Test
    fun withTheToyTheChatShowsTheDeviceAndAQuickCommandDrivesIt() {
        Session.logIn()
        val toy = ToyRun.connectToy(ToyRun.product(productNo = "PRD-A1", name = "Stand-in Toy A1"))
        val chat = openFromPlaza().get()
        // the header shows the toy and its battery; a tap on it leads to the device list
        val header = chat.binding.bleConnectHeaderView
        assertEquals(View.VISIBLE, chat.binding.bleHeaderContainer.visibility)
        assertEquals("Stand-in Toy A1", header.headerRightText.text.toString())
        ToyRun.runUntil { header.batteryProgressBar.progress == 75f }
        header.headerRight.performClick()
        chat.startedScreen(SearchDeviceListActivity::class.java.name)

        // the device's commands come: the toggle shows with their rows; a tapped command reaches the toy
        ToyRun.runUntil { chat.binding.showQuickCommand.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, chat.binding.qCommandList01.visibility)
        chat.binding.qCommandList01.tapRow(1)
        ToyRun.runUntil { toy.level("01") > 0 }
    }

    @Test
    fun aReplyToAMessageThatAsksForTheToyMovesIt() {
        Session.logIn()
        val toy = ToyRun.connectToy(ToyRun.product(productNo = "PRD-A1", name = "Stand-in Toy A1"))
        val chat = openFromPlaza().get()
        // the chat told the backend its device
        ToyRun.runUntil { chat.binding.showQuickCommand.visibility == View.VISIBLE }
        assertTrue(toy.level("01") <= 0)

        chat.sendAndAwaitReply("Shall we play with the toy?")
        ToyRun.runUntil { toy.level("01") > 0 }
    }

    @Test
    fun aChatFromThePlazaIsListedInTheMessagesTabOnReturn() {
        Session.logIn()
        // the messages tab has loaded its list before
        hostFragment(MsgFragment.newInstance())
        ToyRun.runUntil { ChatSessionStore.state.value.refreshState == ChatSessionStore.RefreshState.Ready }

        val controller = openFromPlaza()
        val objectId = controller.get().intent.getStringExtra("objectId")
        controller.get().sendAndAwaitReply("Good evening")
        controller.pause().stop().destroy()

        val tab = hostFragment(MsgFragment.newInstance()).get()
            .supportFragmentManager.fragments.filterIsInstance<MsgFragment>().single()
        ToyRun.runUntil { tab.adapter1!!.msgs.any { it.targetId == objectId } }
    }

    @Test
    fun aVersionSwitchShowsTheNameOfTheVersionSwitchedTo() {
        Session.logIn()
        val nova = Creations.ai("Nova", "You are Nova.")
        Creations.ai("Nova Prime", "You are Nova Prime.", objectId = nova)
        val chat = openChat(nova, "Nova", version = 1).get()

        // a newer version is offered; taken, the title names it
        ToyRun.runUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        tapInDialog(R.id.agree_button)
        ToyRun.runUntil { chat.binding.aiNameTv.text.toString() == "Nova Prime" }
    }

    @Test
    fun aVoiceCallAnswersWhatWasSaidAndItsLinesStandInTheChat() {
        Session.logIn()
        shadowOf(ToyRun.app()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val vega = Creations.ai("Vega", "You are Vega, a calm astronomer.", "sys_bright_young")
        val controller = openChat(vega, "Vega")
        val chat = controller.get()

        // the call shows the minutes left; a sentence said into the microphone is answered in the call view, aloud
        chat.binding.callAiBtn.performClick()
        ToyRun.runUntil { chat.binding.callView.visibility == View.VISIBLE }
        assertTrue(chat.binding.chatTimeAllTv.text.endsWith("of 30 call minutes left today"))
        StandInSpeechEngine.say("Which star is the brightest")
        Screens.waitUntil(60_000) { chat.binding.callListeningText.text.contains("I am Vega") }
        val reply = chat.messages().last { it.role == 2 }
        assertEquals(reply.content, chat.binding.callListeningText.text.toString())
        Screens.waitUntil(60_000) { chat.messages().any { it.isPlayVoice } }
        chat.binding.interruptCallBtn.performClick()
        assertTrue(chat.messages().none { it.isPlayVoice })

        // hang up: the call ends on the server, which tells the minutes left
        chat.binding.closeCallIv.performClick()
        assertEquals(View.GONE, chat.binding.callView.visibility)
        ToyRun.runUntil { lastToast()?.endsWith("of 30 call minutes left today") == true }
        controller.pause().stop().destroy()

        // both lines stand in the chat, once each
        val again = openChat(vega, "Vega").get()
        ToyRun.runUntil { again.messages().any { it.role == 1 } }
        assertEquals(listOf("Which star is the brightest", reply.content), again.messages().map { it.content })
    }

    @Test
    fun theDaysCallMinutesEndACall() {
        Session.logIn()
        shadowOf(ToyRun.app()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val chat = openChat("ai_1001", "Luna").get()
        chat.binding.callAiBtn.performClick()
        ToyRun.runUntil { chat.binding.callView.visibility == View.VISIBLE }

        // no more than the 30 minutes of the day
        ToyRun.runFor(Duration.ofMinutes(30).toMillis())
        assertEquals(View.GONE, chat.binding.callView.visibility)
        assertEquals(
            chat.getString(R.string.call_limit_alert_text),
            latestDialog().findViewById<android.widget.TextView>(R.id.title_des).text.toString()
        )
    }
}
