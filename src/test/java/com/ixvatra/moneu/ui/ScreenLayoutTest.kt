/*
 * Checks, on a 360x780 dp screen with native graphics, that the views the jobs tap or read can be
 * reached: they end above the tab bar, don't overlap a neighbour, stay within the screen's width,
 * and are hidden while their group is hidden. Each test logs in and opens screens through Screens,
 * either from an intent or as the next activity an earlier screen started. It then lets layout
 * settle and compares the screen rectangles that box() returns. Screens.closeAll runs after every
 * test.
 */
package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.ixvatra.moneu.MainActivity
import com.ixvatra.moneu.R
import com.ixvatra.moneu.testing.Creations
import com.ixvatra.moneu.testing.Screens
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * On a phone-sized screen, the views a job taps or reads are not under another view, off
 * the screen or shown outside the group the code hides, in screens opened as the app opens them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
class ScreenLayoutTest {

    @After
    fun closeScreens() = Screens.closeAll()

    /** Where the view lies on the screen, after the window is laid out. */
    private fun View.box(): Rect {
        // getLocationOnScreen fills the top-left corner, and width and height give the rest. A
        // 100x40 view at (10, 700) gives Rect(10, 700, 110, 740). The numbers mean something only
        // after a layout pass, which is why each test settles before reading boxes.
        val at = IntArray(2).also { getLocationOnScreen(it) }
        return Rect(at[0], at[1], at[0] + width, at[1] + height)
    }

    /** Opens the screen [from] started last, as the system would. */
    private fun next(from: Activity): Activity = Screens.open(shadowOf(from).nextStartedActivity)

    /**
     * isGroupChat is derived from chatType: 2 opens a group chat and 1 a one-to-one chat, as the
     * tests below use them.
     */
    private fun chat(objectId: String, name: String, chatType: Int): Activity = Screens.open(
        Intent(ToyRun.app(), MsgActivity::class.java).putExtra("objectId", objectId).putExtra("name", name)
            .putExtra("chatType", chatType).putExtra("isGroupChat", chatType == 2)
    )

    @Test
    fun theHomeCardsAndThePlazaCardsStartButtonAndDisclaimerLieAboveTheTabBar() {
        Session.logIn()
        // Sets this flag before the app is launched, so that the checks below read the home screen
        // as it opens.
        SharedPreferencesUtil.getInstance().putBoolean("has_seen_minor_mode_dialog", true)
        val main = Screens.follow(Screens.open(Screens.launcherIntent())) as MainActivity
        Screens.settle(300)
        // The tab bar's shadow is the reference line. A view passes when its bottom is at or above
        // the shadow's top.
        val bar = main.findViewById<View>(R.id.tab_shadow).box()
        // the home tab's feature cards, too
        for (id in listOf(R.id.tabRemote, R.id.tabScript)) assertTrue(main.findViewById<View>(id).box().bottom <= bar.top)
        // the device header's tap area holds what it shows
        assertTrue(main.findViewById<View>(R.id.header_right).box().contains(main.findViewById<View>(R.id.headerRightText).box()))

        main.findViewById<View>(R.id.loveTabBtn).performClick()
        // The love tab's content appears after the click, so the test waits until the button is
        // shown. The safe call covers the time before the view exists.
        Screens.waitUntil { main.findViewById<View>(R.id.goMsgBtn)?.isShown == true }
        Screens.settle(300)
        assertTrue(main.findViewById<View>(R.id.goMsgBtn).box().bottom <= bar.top)
        assertTrue(main.findViewById<View>(R.id.aiGeneratedTip).box().bottom <= bar.top)
    }

    @Test
    fun inAGroupChatTheVolumeButtonLeavesTheBackArrowFree() {
        Session.logIn()
        val group = chat(Creations.groupChat("Night owls", "ai_1001", "ai_1002"), "Night owls", 2)
        Screens.settle(300)
        // Rect.intersects counts only a real overlap. Two boxes that merely share an edge still
        // pass.
        assertFalse(Rect.intersects(group.findViewById<View>(R.id.volumeBtn).box(), group.findViewById<View>(R.id.backBtn).box()))
    }

    @Test
    fun theVaultShowsItsSelectionBarOnlyWhileSelectingAndTheReplyModeOnlyItsSwitch() {
        Session.logIn()
        val chat = chat("ai_1003", "Mira", 1)
        chat.findViewById<View>(R.id.btnMemoryVault).performClick()
        // The vault is the activity that the vault button started from the chat screen.
        val vault = next(chat)
        Screens.settle(500)
        for (id in listOf(R.id.batchDeleteMemoryBtn, R.id.cancelSelectionBtn, R.id.selectAllMemoryBtn)) {
            // isShown is false when the view or any of its parents is not VISIBLE. Hiding only the
            // group is therefore enough to pass.
            assertFalse(vault.findViewById<View>(id).isShown)
        }

        // the reply mode is a local switch: it shows its state, and nothing of the status summary
        chat.findViewById<View>(R.id.btnReplyMode).performClick()
        val replyMode = next(chat)
        Screens.settle(300)
        val switch = replyMode.findViewById<CheckedTextView>(R.id.isOpenMemory)
        assertTrue(switch.isShown)
        // A non-null check mark drawable means the switch draws its checked or unchecked state.
        assertNotNull(switch.checkMarkDrawable)
        assertFalse(replyMode.findViewById<View>(R.id.editingCompleted).isShown)
        assertFalse(replyMode.findViewById<View>(R.id.memoryEditEt).isShown)
    }

    @Test
    fun theStoryPlayersLinesLieBetweenItsHeaderAndItsControls() {
        Session.logIn()
        val list = Screens.open(Intent(ToyRun.app(), AiStoryListActivity::class.java))
        val cards = list.findViewById<RecyclerView>(R.id.storyModeListRv)
        Screens.waitUntil { (cards.adapter?.itemCount ?: 0) > 0 && cards.childCount > 0 }
        cards.getChildAt(0).performClick()
        val story = next(list)
        Screens.settle(500)

        val lines = story.findViewById<View>(R.id.swipeLayout).box()
        // The dialogue area must start at or below the call header and end at or above the step
        // button.
        assertTrue(lines.top >= story.findViewById<View>(R.id.callView).box().bottom)
        assertTrue(lines.bottom <= story.findViewById<View>(R.id.storyStepBtn).box().top)
    }

    @Test
    fun theDeviceHubsMusicGuardHidesItsOwnTextsAndItsTabTitlesShowWhole() {
        Session.logIn()
        val product = ToyRun.product(productNo = "PRD-A1", name = "Stand-in Toy A1")
        val hub = Screens.open(Intent(ToyRun.app(), ModeActivity::class.java).putExtra("product_json", Gson().toJson(product)))
        Screens.settle(300)
        assertFalse(hub.findViewById<View>(R.id.musicControlGuard).isShown)
        assertFalse(hub.findViewById<View>(R.id.returnToMusic).isShown)
        assertFalse(hub.findViewById<View>(R.id.switchFromMusic).isShown)

        val tabs = hub.findViewById<TabLayout>(R.id.modeTitleTab)
        for (i in 0 until tabs.tabCount) {
            val title = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tabText)
            // The title text is the failure message, so a wrapped tab names itself.
            assertEquals(title.text.toString(), 1, title.lineCount)
            // The right edge is compared with the display width in pixels, so a title cut off at
            // the screen's edge fails.
            assertTrue(title.box().right <= hub.resources.displayMetrics.widthPixels)
        }
    }
}
