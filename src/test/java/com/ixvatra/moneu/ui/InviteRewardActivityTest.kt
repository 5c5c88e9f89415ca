/*
 * Tests the invite page and its records page for a new account. One test copies the code and signs
 * twelve friends up with it. It then walks the records page through its first page, the load on
 * scrolling and a refresh. The other test follows the invite button to the share sheet.
 * openForANewAccount waits until the code text leaves its placeholder, so both tests start with a
 * real code on screen.
 */
package com.ixvatra.moneu.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvatra.moneu.R
import com.ixvatra.moneu.testing.Accounts
import com.ixvatra.moneu.testing.ToyRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 65 and 66: the invite page shows the code and the totals; the records page pages and refreshes. */
@RunWith(RobolectricTestRunner::class)
class InviteRewardActivityTest {

    @After
    fun tearDown() = ToyRun.tearDown()

    /** The invite page of a new account, once its code shows. */
    private fun openForANewAccount(): InviteRewardActivity {
        Accounts.freshPhoneAccount()
        val invite = Robolectric.buildActivity(InviteRewardActivity::class.java).setup().get()
        val codeText = invite.findViewById<TextView>(R.id.inviteCodeText)
        // Waits on the text rather than a fixed time, since the field holds the placeholder string
        // until the code arrives.
        ToyRun.runUntil { codeText.text.toString() != invite.getString(R.string.invite_code_placeholder) }
        return invite
    }

    @Test
    fun friendsWhoSignUpWithTheCodeShowUpInThePagedRecords() {
        val invite = openForANewAccount()
        val code = invite.findViewById<TextView>(R.id.inviteCodeText).text.toString()
        invite.findViewById<View>(R.id.copyCodeBtn).performClick()
        val clipboard = invite.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip's first item must equal the code shown on screen exactly.
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Twelve friends sign up with the code: more than one page of ten.
        repeat(12) { Accounts.friendSignsUp(code) }
        invite.findViewById<View>(R.id.openRecordsBtn).performClick()
        // nextStartedActivity removes the intent it returns, so it is read once and reused to
        // build the records page.
        val next = shadowOf(invite).nextStartedActivity
        assertEquals(InviteRecordActivity::class.java.name, next.component!!.className)

        val records = Robolectric.buildActivity(InviteRecordActivity::class.java, next).setup().get()
        val rows = records.findViewById<LinearLayout>(R.id.recordListContainer)
        // The first page holds ten of the twelve records.
        ToyRun.runUntil { rows.childCount == 10 }
        assertEquals("12", records.findViewById<TextView>(R.id.recordsInviteCount).text.toString())
        // Twelve invitees at 100 points each give the 1,200 total, shown with a thousands
        // separator.
        assertEquals("1,200", records.findViewById<TextView>(R.id.recordsTotalRewardPoints).text.toString())
        assertEquals("+100 points", rows.getChildAt(0).findViewById<TextView>(R.id.rewardPoints).text.toString())

        // Scrolling to the end loads the second (last) page.
        val scroll = records.findViewById<NestedScrollView>(R.id.recordsScroll)
        // Scrolling by the child's full height reaches the bottom, which loads the last page: 10 +
        // 2 = 12 rows.
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        ToyRun.runUntil { rows.childCount == 12 }

        // Pulling down starts again from the first page.
        scroll.scrollTo(0, 0)
        val refresh = records.findViewById<SwipeRefreshLayout>(R.id.recordsSwipeRefresh)
        // The listener is called directly instead of simulating a pull, and the wait needs both
        // the reset to ten rows and the spinner to stop.
        InviteRecordRefreshListener(records).onRefresh()
        ToyRun.runUntil { rows.childCount == 10 && !refresh.isRefreshing }
    }

    @Test
    fun sharingWithoutWeChatFallsBackToTheSystemShareSheet() {
        val invite = openForANewAccount()
        val codeText = invite.findViewById<TextView>(R.id.inviteCodeText)

        invite.findViewById<View>(R.id.inviteBtn).performClick()
        // The share button lives in the dialog the invite button opens, taken here as the latest
        // dialog shown.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.shareInviteBtn).performClick()
        val chooser = shadowOf(invite).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text is read from the intent wrapped in the chooser's EXTRA_INTENT; this
        // typed getParcelableExtra overload needs API 33 or later.
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is passed as the failure message, so a failure shows what was shared; it must
        // hold the code both on its own and inside the link fragment.
        assertTrue(text, text.contains(codeText.text) && text.contains("inviteCode=${codeText.text}#/index"))
    }
}
