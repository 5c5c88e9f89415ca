/*
 * Drives the messages tab against the backend: a message is first posted straight to a chat object
 * so that a session exists, the tab's cached list is invalidated, and then the tab is hosted and
 * its list awaited. Rows are found by target id after a forced layout at a fixed 1080x1920 size. A
 * long press opens a choice sheet whose action is picked by its visible label. Pin and then delete
 * run in that order on the same row, and each is awaited through the adapter's list.
 */
package com.ixvatra.moneu.ui

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ChatSessionStore
import com.ixvatra.moneu.data.ReqChatAi
import com.ixvatra.moneu.data.ReqChatAiContext
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.hostFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 34 on the backend stand-in: a chat is listed in the messages tab, pinned and removed. */
@RunWith(RobolectricTestRunner::class)
class MsgFragmentTest {

    /**
     * Forces a measure and layout so that view holders exist; an absent target id gives -1 from
     * indexOfFirst, and the !! then fails.
     */
    private fun MsgFragment.row(targetId: String): View {
        val list = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.msgListRv)
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 1920)
        val position = adapter1!!.msgs.indexOfFirst { it.targetId == targetId }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Only the newest dialog is returned, so call this after the sheet or confirmation has opened.
     */
    private fun latestSheet(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Matching is on the shown text, so single fails if no action, or more than one, carries the
     * label.
     */
    private fun chooseInSheet(label: String) {
        val actions = latestSheet().findViewById<ViewGroup>(R.id.choiceSheetActions)
        (0 until actions.childCount).map { actions.getChildAt(it) as TextView }.single { it.text == label }.performClick()
    }

    @Test
    fun aChatIsListedPinnedAndRemoved() {
        Session.logIn()
        // Set in the callback when the reply code is 0; runUntil keeps stepping until it turns
        // true.
        var said = false
        Req.post<ReqChatAi, BaseResult>(
            "/moneu/android/chat/object",
            ReqChatAi("Are you there?", "", 1, 0, ReqChatAiContext(runtimeProductNo = ""), "ai_1003")
        ) { said = it.code == 0 }
        ToyRun.runUntil { said }
        // what coming back from a chat does: the tab's cached list is stale
        ChatSessionStore.invalidate()

        val tab = hostFragment(MsgFragment.newInstance()).get()
            .supportFragmentManager.fragments.filterIsInstance<MsgFragment>().single()
        ToyRun.runUntil { tab.adapter1!!.msgs.any { it.targetId == "ai_1003" } }
        // the create-group row always leads the list
        assertEquals("__create_group_chat__", tab.adapter1!!.msgs.first().targetId)

        // long press: pin
        tab.row("ai_1003").performLongClick()
        chooseInSheet(tab.getString(R.string.top_session_text))
        // The pin is seen only after the list reloads, through the row's top flag.
        ToyRun.runUntil { tab.adapter1!!.msgs.single { it.targetId == "ai_1003" }.top }

        // long press: delete, confirmed
        tab.row("ai_1003").performLongClick()
        chooseInSheet(tab.getString(R.string.delete_conversation_text))
        // The newest dialog here is the delete confirmation, not the choice sheet.
        latestSheet().findViewById<View>(R.id.agree_button).performClick()
        ToyRun.runUntil { tab.adapter1!!.msgs.none { it.targetId == "ai_1003" } }
    }
}
