/*
 * Opens MsgActivity for fixed AI ids and follows each chat tool into its screens. Each next screen
 * is started by hand from the Intent the previous one recorded, and results are handed back with
 * receiveResult. Some checks depend on server state kept across visits within one test, such as a
 * saved memory, a saved summary or a bound persona. The group test starts from the messages tab
 * and fakes the member picker's result. It then waits for the chat's connection log and allows up
 * to 300 s for both members' replies.
 */
package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.MemoryPartListAdapter
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.hostFragment
import com.ixvatra.moneu.testing.lastToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * Jobs 51–58 on the backend stand-in, each opened from a chat: the memory vault, the status
 * summary, a persona bound to the chat, and a group chat created, chatted in and disbanded.
 */
@RunWith(RobolectricTestRunner::class)
class ChatToolScreensTest {

    /**
     * chatType defaults to 1. setup().visible() attaches the window, so that clicks and layout act
     * as on a device.
     */
    private fun chat(objectId: String, name: String, chatType: Int = 1): MsgActivity {
        val intent = Intent(ToyRun.app(), MsgActivity::class.java)
            .putExtra("objectId", objectId).putExtra("name", name).putExtra("chatType", chatType)
        return Robolectric.buildActivity(MsgActivity::class.java, intent).setup().visible().get()
    }

    /** Starts the screen activity just asked for, as the system would. */
    private inline fun <reified T : Activity> next(from: Activity): Pair<T, Intent> {
        // a start for a result stands in both of the shadow's lists: take it from both
        val forResult = shadowOf(from).nextStartedActivityForResult
        val plain = shadowOf(from).nextStartedActivity
        // The for-result Intent is preferred, since it is the one receiveResult must later match;
        // both lists are read so the same start is not found again.
        val started = forResult?.intent ?: plain
        assertEquals(T::class.java.name, started.component!!.className)
        // Returns the Intent as well, so that callers can pass it to returnResult.
        return Robolectric.buildActivity(T::class.java, started).setup().visible().get() to started
    }

    /** Hands the finished screen's result back to the one that started it. */
    private fun returnResult(from: Activity, to: Activity, request: Intent) {
        // The result code and Intent are read only once the screen is finishing; reading earlier
        // could catch them before they are set.
        ToyRun.runUntil { from.isFinishing }
        shadowOf(to).receiveResult(request, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }

    /**
     * Confirms in the latest dialog, so it must be called right after the tap that opens the
     * sheet.
     */
    private fun agreeInSheet() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree_button).performClick()

    @Test
    fun aMemoryAddedShowsInTheVaultAndIsDeleted() {
        Session.logIn()
        val chat = chat("ai_1002", "Kai")
        chat.binding.btnMemoryVault.performClick()
        val (vault, _) = next<MemoryVaultActivity>(chat)
        val memories = vault.findViewById<RecyclerView>(R.id.memoryVaultList).adapter as MemoryPartListAdapter
        val open = vault.findViewById<CheckedTextView>(R.id.isOpenMemory)
        // Waits for the vault to load its switch state, then turns it on only if it is off, so
        // that a switch already on is not turned off.
        ToyRun.runFor(500)
        if (!open.isChecked) open.performClick()
        ToyRun.runUntil { open.isChecked }

        vault.findViewById<View>(R.id.tvAddedMemory).performClick()
        var (edit, request) = next<MemoryEditActivity>(vault)
        // an empty memory is refused before any request
        edit.findViewById<EditText>(R.id.memoryEditEt).setText("   ")
        edit.findViewById<View>(R.id.editingCompleted).performClick()
        assertEquals(edit.getString(R.string.memory_edit_is_not_empty_tip), lastToast())
        // The refused memory leaves the edit screen open.
        assertFalse(edit.isFinishing)
        edit.findViewById<EditText>(R.id.memoryEditEt).setText("Runs every morning at six")
        edit.findViewById<View>(R.id.editingCompleted).performClick()
        returnResult(edit, vault, request)
        // The adapter's list may hold null entries, hence the safe call.
        ToyRun.runUntil { memories.msgs.any { it?.content == "Runs every morning at six" } }

        // open it and delete it
        val list = vault.findViewById<RecyclerView>(R.id.memoryVaultList)
        // The list has no size until it is measured. An exact 1080x1920 layout creates the row
        // holders, so the lookup below is not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = memories.msgs.indexOfFirst { it?.content == "Runs every morning at six" }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // Reuses the destructured vars for the second visit to the edit screen.
        next<MemoryEditActivity>(vault).let { edit = it.first; request = it.second }
        edit.findViewById<View>(R.id.deleteMemoryBtn).performClick()
        agreeInSheet()
        returnResult(edit, vault, request)
        ToyRun.runUntil { memories.msgs.none { it?.content == "Runs every morning at six" } }
    }

    @Test
    fun aStatusSummaryIsEditedAndClosed() {
        Session.logIn()
        val chat = chat("ai_1003", "Mira")
        chat.binding.btnStateSummary.performClick()
        var (summary, _) = next<MemorySummaryActivity>(chat)
        val open = summary.findViewById<CheckedTextView>(R.id.isOpenMemory)
        ToyRun.runFor(500)
        if (!open.isChecked) open.performClick()
        // Waits for the summary content view itself to become visible, rather than for the switch
        // to be checked.
        ToyRun.runUntil { summary.findViewById<View>(R.id.summaryContentView).visibility == View.VISIBLE }
        summary.findViewById<EditText>(R.id.memoryEditEt).setText("Mira and the user are planning a picnic.")
        summary.findViewById<View>(R.id.editingCompleted).performClick()
        ToyRun.runUntil { summary.isFinishing }

        // the saved summary comes back on the next visit; closing it turns the summary off
        chat.binding.btnStateSummary.performClick()
        // The second visit must show the summary saved on the first.
        summary = next<MemorySummaryActivity>(chat).first
        val text = summary.findViewById<EditText>(R.id.memoryEditEt)
        ToyRun.runUntil { text.text.toString() == "Mira and the user are planning a picnic." }
        summary.findViewById<View>(R.id.deleteMemoryBtn).performClick()
        agreeInSheet()
        // Closing the summary shows the description again, with the switch off and the text
        // emptied.
        ToyRun.runUntil { summary.findViewById<View>(R.id.descriptionLayout).visibility == View.VISIBLE }
        assertFalse(summary.findViewById<CheckedTextView>(R.id.isOpenMemory).isChecked)
        assertEquals("", text.text.toString())
    }

    @Test
    fun aNewPersonaIsBoundToTheChat() {
        Session.logIn()
        val chat = chat("ai_1001", "Luna")
        chat.binding.btnGroupPersona.performClick()
        val (personas, _) = next<GroupPersonaListActivity>(chat)
        val rows = personas.findViewById<ViewGroup>(R.id.personaContainer)
        // Gives the persona list time to load before adding a new one.
        ToyRun.runFor(500)

        personas.findViewById<View>(R.id.actionTv).performClick()
        val (edit, request) = next<GroupPersonaEditActivity>(personas)
        edit.findViewById<EditText>(R.id.nicknameEt).setText("Stargazer")
        edit.findViewById<EditText>(R.id.descriptionEt).setText("A student of astronomy who asks many questions.")
        edit.findViewById<View>(R.id.completeTv).performClick()
        returnResult(edit, personas, request)

        // Rows are matched by a title prefix, because a bound persona's title carries more text.
        fun row(name: String) = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.entryTitle).text.startsWith(name) }
        ToyRun.runUntil { (0 until rows.childCount).any { rows.getChildAt(it).findViewById<TextView>(R.id.entryTitle).text.startsWith("Stargazer") } }
        row("Stargazer").findViewById<View>(R.id.bindAction).performClick()
        ToyRun.runUntil { personas.isFinishing }

        // bound: it leads the list of the chat, marked, with no bind button
        chat.binding.btnGroupPersona.performClick()
        val again = next<GroupPersonaListActivity>(chat).first
        val list = again.findViewById<ViewGroup>(R.id.personaContainer)
        // After binding, the first row must be the bound persona, with its bind button gone.
        ToyRun.runUntil { list.childCount > 0 && list.getChildAt(0).findViewById<View>(R.id.bindAction).visibility == View.GONE }
        assertEquals(again.getString(R.string.group_persona_current_bound, "Stargazer"),
            list.getChildAt(0).findViewById<TextView>(R.id.entryTitle).text.toString())
    }

    @Test
    fun aGroupOfTwoIsCreatedChattedInAndDisbanded() {
        Session.logIn()
        val tab = hostFragment(MsgFragment.newInstance()).get()
        // The host activity holds the fragment; single() fails if more than one MsgFragment is
        // attached.
        val sessions = tab.supportFragmentManager.fragments.filterIsInstance<MsgFragment>().single()
        val list = sessions.requireView().findViewById<RecyclerView>(R.id.msgListRv)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Tapping row 0 of the session list is expected to open the group editor.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val (create, _) = next<GroupChatEditActivity>(tab)

        create.findViewById<EditText>(R.id.nameEt).setText("Star club")
        create.findViewById<View>(R.id.addMemberTv).performClick()
        val pick = shadowOf(create).nextStartedActivityForResult.intent
        // The plain start list is drained too, matching what next does.
        shadowOf(create).nextStartedActivity
        assertEquals(SearchAiActivity::class.java.name, pick.component!!.className)
        assertTrue(pick.getBooleanExtra("selectMode", false))
        // The faked picker result carries two members as parallel lists of ids, names, avatars and
        // versions.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, Intent()
            .putStringArrayListExtra("selectedObjectIds", arrayListOf("ai_1001", "ai_1002"))
            .putStringArrayListExtra("selectedObjectNames", arrayListOf("Luna", "Kai"))
            .putStringArrayListExtra("selectedObjectAvatars", arrayListOf("", ""))
            .putIntegerArrayListExtra("selectedObjectVersions", arrayListOf(1, 1)))
        // Two picked members give a count of 3 in the label.
        assertEquals(create.getString(R.string.group_chat_member_count, 3), create.findViewById<TextView>(R.id.memberCountTv).text.toString())
        // the background the picker and its OSS upload hand over
        create.avatarUrl = "https://www.app-host.example/standin/img/bg-star-club.png"
        // Since the URL is set directly, saving goes ahead without running the image picker.
        create.findViewById<View>(R.id.actionTv).performClick()

        // saved: the group's chat opens, and both members answer
        ToyRun.runUntil { shadowOf(create).peekNextStartedActivity() != null }
        val (group, _) = next<MsgActivity>(create)
        // Waits for the chat's log line about the CONNECTED state, plus 500 ms, before sending a
        // message.
        ToyRun.runUntil { ShadowLog.getLogsForTag("MsgActivity").any { it.msg.endsWith("state changed: CONNECTED") } }
        ToyRun.runFor(500)
        group.binding.msgContentEt.setText("Hello, both of you")
        group.binding.inputAiBtn.performClick()
        // Allows up to 300 s. Among messages with role 2 that contain the sent text, the set of
        // bot names must be exactly Luna and Kai.
        ToyRun.runUntil(maxMs = 300_000) {
            group.aiMsgAdapter!!.getMessages().filter { it.role == 2 && it.content.contains("Hello, both of you") }
                .map { it.botName }.toSet() == setOf("Luna", "Kai")
        }

        // disbanded from its settings: the chat closes
        group.binding.btnGroupSetting.performClick()
        val (settings, request) = next<GroupChatEditActivity>(group)
        // An enabled action button shows the settings have loaded before disband is tapped.
        ToyRun.runUntil { settings.findViewById<View>(R.id.actionTv).isEnabled }
        settings.findViewById<View>(R.id.disbandTv).performClick()
        agreeInSheet()
        returnResult(settings, group, request)
        // Once the disband result is returned, the group chat must be finishing.
        assertTrue(group.isFinishing)
    }
}
