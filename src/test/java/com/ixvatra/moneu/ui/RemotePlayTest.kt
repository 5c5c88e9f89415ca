package com.ixvatra.moneu.ui

import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.testing.Phone
import com.ixvatra.moneu.testing.Screens
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.hostFragment
import com.ixvatra.moneu.testing.openStarted
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * Jobs 40 and 41: one phone starts remote play and shows its code, the other joins with the code; they
 * chat through the IM stand-in, the partner's commands run on the local toy, and the starter ends it.
 * Job 42: two members matched in secret confirm and chat.
 */
@RunWith(RobolectricTestRunner::class)
class RemotePlayTest {

    @After
    fun tearDown() = ToyRun.tearDown()

    private val product = ToyRun.product(productNo = "PRD-A1", name = "Stand-in Toy A1")

    /** The remote page the home remote screen starts after [act] on it. */
    private fun remotePageAfter(act: (HomeRemoteControlActivity) -> Unit): RemoteMsgActivity {
        val home = Robolectric.buildActivity(HomeRemoteControlActivity::class.java).setup().get()
        ToyRun.runFor(200)
        act(home)
        val intent: Intent = shadowOf(home).nextStartedActivity
        assertEquals(RemoteMsgActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(RemoteMsgActivity::class.java, intent).setup().get()
    }

    private fun RemoteMsgActivity.rows(): RecyclerView = binding.aiMessageList.also {
        it.measure(0, 0)
        it.layout(0, 0, 1080, 6000)
    }

    private fun RemoteMsgActivity.texts() = rows().let { rv ->
        (0 until rv.childCount).flatMap { i ->
            listOf(R.id.msgItemTv, R.id.myMsgItemTv).mapNotNull { id ->
                rv.getChildAt(i).findViewById<TextView>(id)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()
            }
        }
    }

    @Test
    fun aSessionIsStartedJoinedPlayedAndEnded() {
        val starter = Phone("Starter").signIn()
        val partner = Phone("Partner").signIn()
        // The home tab has listed the user's products, and the toy is connected.
        DeviceManager.getInstance(ToyRun.app()).mergeServerDevices(listOf(product))
        val toy = ToyRun.connectToy(product)

        // The starter opens a session for the connected toy and sees the code to share.
        starter.use()
        val started = remotePageAfter { it.binding.btnStartRemote.performClick() }
        ToyRun.runUntil {
            started.rows().let { rv -> (0 until rv.childCount).any { rv.getChildAt(it).findViewById<TextView>(R.id.tv_remote_code) != null } }
        }
        val rv = started.rows()
        val code = (0 until rv.childCount).firstNotNullOf { rv.getChildAt(it).findViewById<TextView>(R.id.tv_remote_code) }.text.toString()
        assertTrue(code, code.matches(Regex("\\d{6}")))

        // The partner types the code and joins; both pages then show the other side as present. The server answers
        // the join in real time, and the page then greets the starter from the IM account logged in at that moment:
        // the partner keeps the phone until the greeting is out (a fixed looper wait let the starter take it too soon).
        partner.use()
        var greeted = false
        val sent = Observer<IMMessage> { greeted = greeted || it.fromAccount == partner.imAccount }
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(sent, true)
        val joined = remotePageAfter {
            it.binding.etRemoteCode.setText(code)
            it.binding.btnJoin.performClick()
        }
        ToyRun.runUntil { greeted }
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(sent, false)
        starter.use()
        partner.use()
        val ready = ToyRun.app().getString(R.string.remote_status_control_ready)
        ToyRun.runUntil { joined.binding.remoteStatusTitle.text == ready }
        assertEquals(ready, started.binding.remoteStatusTitle.text)

        // A message from the partner reaches the starter.
        joined.binding.msgContentEt.setText("Hello from the partner")
        joined.binding.inputAiBtn.performClick()
        starter.use()
        ToyRun.runUntil { "Hello from the partner" in started.texts() }

        // The partner drives the starter's toy from the control panel: the strongest suggested mode of function 01.
        partner.use()
        val modes = joined.binding.bsControlMsg.remoteVibrationMode
        ToyRun.runUntil { (modes.adapter?.itemCount ?: 0) > 0 }
        modes.measure(0, 0)
        modes.layout(0, 0, 1080, 200)
        modes.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        starter.use()
        ToyRun.runUntil { toy.level("01") > 0 }

        // The starter ends the session after confirming; the partner is told and the session is closed.
        started.binding.backBtn.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()
        ToyRun.runUntil { started.isFinishing }
        partner.use()
        val ended = ToyRun.app().getString(R.string.remote_session_ended_by_peer_text)
        ToyRun.runUntil { ended in joined.texts() }
        assertEquals(ToyRun.app().getString(R.string.remote_status_chat_title), joined.binding.remoteStatusTitle.text)
    }

    /** The confirm sheet that [screen] shows. */
    private fun confirmSheetOf(screen: MimiRemoteActivity): Dialog = ShadowDialog.getShownDialogs().last { d ->
        d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === screen }
    }

    @Test
    fun twoMembersAreMatchedInSecretConfirmAndChat() {
        val she = Phone("Her phone").signIn()
        val he = Phone("His phone").signIn()
        val prefs = SharedPreferencesUtil.getInstance()

        // She (female in her profile) looks for anyone; he (male) taps the chip to meet women only.
        she.use()
        prefs.saveGender("female")
        val hers = Robolectric.buildActivity(MimiRemoteActivity::class.java).setup().get()
        hers.binding.matchButton.performClick()
        he.use()
        prefs.saveGender("male")
        val his = Robolectric.buildActivity(MimiRemoteActivity::class.java).setup().get()
        his.binding.choiceGenderTv.performClick()
        his.binding.matchButton.performClick()

        // The server pairs them, each confirms in the sheet, and both go on to the secret chat with the other.
        val matched = ToyRun.app().getString(R.string.localized_match_success_confirm_connection)
        ToyRun.runUntil { hers.binding.matchStatus.text == matched && his.binding.matchStatus.text == matched }
        confirmSheetOf(hers).findViewById<View>(R.id.confirm_button).performClick()
        confirmSheetOf(his).findViewById<View>(R.id.confirm_button).performClick()
        // Each page opens its chat when the other's confirmation reaches it, in whichever order the two arrive, and the
        // app's started screens are one list (nextStartedActivity takes the latest, whichever page started it): the
        // looper runs one task at a time, so each chat is taken as the page that started it finishes.
        val looper = shadowOf(Looper.getMainLooper())
        val chats = HashMap<MimiRemoteActivity, Intent>()
        val end = System.nanoTime() + 15_000_000_000
        while (chats.size < 2) {
            check(System.nanoTime() < end) { "the chats did not open" }
            if (looper.isIdle) Thread.sleep(1) else looper.runOneTask()
            listOf(hers, his).filter { it.isFinishing && it !in chats }.forEach { chats[it] = shadowOf(it).nextStartedActivity }
        }
        val toHim = chats.getValue(hers)
        val toHer = chats.getValue(his)
        assertEquals(he.imAccount, toHim.getStringExtra("fromAccount"))
        assertEquals(she.imAccount, toHer.getStringExtra("fromAccount"))
        val hisChat = Robolectric.buildActivity(RemoteMsgActivity::class.java, toHer).setup().get()
        she.use()
        val herChat = Robolectric.buildActivity(RemoteMsgActivity::class.java, toHim).setup().get()

        // A message from her reaches him.
        herChat.binding.msgContentEt.setText("Hello, stranger")
        herChat.binding.inputAiBtn.performClick()
        he.use()
        ToyRun.runUntil { "Hello, stranger" in hisChat.texts() }
    }

    /** The channel's frames that start with [start] ("Sent message: …", "Received message: …"). */
    private fun frames(start: String) = ShadowLog.getLogsForTag("WebSocketManager").count { it.msg.startsWith(start) }

    @Test
    fun aCancelledOrTimedOutSecretMatchSaysSo() {
        Session.logIn()
        SharedPreferencesUtil.getInstance().saveGender("female")
        App.isMember = true // the secret match is for members; the stand-in never reports a payment
        try {
            // The IM tab's secret-match entry opens the match screen; a tap starts matching, a second one cancels.
            val host = hostFragment(IMFragment.newInstance())
            val im = host.get()
            im.findViewById<View>(R.id.startSecretRemoteInteraction).performClick()
            val mimi = im.openStarted(MimiRemoteActivity::class.java)
            val match = mimi.get().binding
            val ack = "Received message: {\"packType\":22"
            match.matchButton.performClick()
            ToyRun.runUntil { frames("Sent message: {\"packType\":21") > 0 }
            var acks = frames(ack)
            match.matchButton.performClick()
            ToyRun.runUntil { frames(ack) > acks }
            Screens.settle(100) // the page takes the acknowledgement before the next try
            assertEquals(ToyRun.app().getString(R.string.localized_match_cancelled), match.matchStatus.text.toString())

            // Nobody is found within the minute: the page says so, and the server's acknowledgement of the cancel
            // that the timeout sent leaves it so.
            match.matchButton.performClick()
            acks = frames(ack)
            ToyRun.runFor(61_000)
            ToyRun.runUntil { frames(ack) > acks }
            Screens.settle(100)
            assertEquals(ToyRun.app().getString(R.string.localized_match_timeout_restart), match.matchStatus.text.toString())
            mimi.pause().stop().destroy()
            host.pause().stop().destroy()
        } finally {
            App.isMember = false
        }
    }
}
