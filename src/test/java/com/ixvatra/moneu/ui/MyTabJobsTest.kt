package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ixvatra.moneu.MainActivity
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.MyAIListAdapter
import com.ixvatra.moneu.testing.Accounts
import com.ixvatra.moneu.testing.Creations
import com.ixvatra.moneu.testing.Screens
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.row
import com.ixvatra.moneu.testing.startedScreen
import com.ixvatra.moneu.testing.tapInDialog
import com.ixvatra.moneu.testing.tapRow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The "My" tab reached as a user does (the launcher, the main shell, the tab button) against the
 * backend stand-in, and the screens its entries open.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabJobsTest {
    private val app = ToyRun.app()
    private lateinit var main: MainActivity

    @After
    fun closeScreens() = Screens.closeAll()

    /** Starts the app from the launcher with the stored login and shows the My tab; its view. */
    private fun openMyTab(): View {
        main = Screens.follow(Screens.open(Screens.launcherIntent())) as MainActivity
        main.findViewById<View>(R.id.myTabBtn).performClick()
        return main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<MyFragment>().single().requireView()
    }

    @Test
    fun theHeaderNamesMeAndTheTabPagesDeletesAndOpensMyAisAndGroupChats() {
        Accounts.freshPhoneAccount()
        val ais = (1..11).map { Creations.ai("Star$it") }
        val group = Creations.groupChat("Night watch", ais[0], ais[1])
        val myName = Accounts.myNickName()
        val tab = openMyTab()
        val name = tab.findViewById<TextView>(R.id.aiRole)
        Screens.waitUntil { name.text.toString() == myName }

        // my AIs, a page of ten; the end of the list loads the next page
        Screens.waitUntil { tab.findViewById<RecyclerView>(R.id.myAiListRv)?.adapter?.itemCount == 10 }
        val list = tab.findViewById<RecyclerView>(R.id.myAiListRv)
        val adapter = list.adapter as MyAIListAdapter
        fun shown() = adapter.msgs.map { it.objectId }
        assertEquals(10, shown().distinct().size)
        list.scrollToPosition(9)
        Screens.waitUntil { adapter.itemCount == 11 }
        assertEquals(ais.toSet(), shown().toSet())

        val first = shown()[0]
        list.tapRow(0)
        assertEquals(first, main.startedScreen(MsgActivity::class.java.name).getStringExtra("objectId"))

        // a long press offers to delete it; confirmed, the list reloads without it
        list.row(0).performLongClick()
        tapInDialog(R.id.agree_button)
        Screens.waitUntil { adapter.itemCount == 10 }
        assertEquals(ais.toSet() - first, shown().toSet())

        // my group chats, the second page; a tap opens the group's chat
        tab.findViewById<TabLayout>(R.id.myContentTabs).getTabAt(1)!!.view.performClick()
        Screens.waitUntil { tab.findViewById<RecyclerView>(R.id.myGroupChatListRv)?.adapter?.itemCount == 1 }
        val groups = tab.findViewById<RecyclerView>(R.id.myGroupChatListRv)
        assertEquals(
            app.getString(R.string.my_ai_role_name_text, "Night watch"),
            groups.row(0).findViewById<TextView>(R.id.aiName).text.toString()
        )
        groups.tapRow(0)
        val chat = Screens.follow(main) as MsgActivity
        assertEquals(group, chat.intent.getStringExtra("objectId"))
        assertTrue(chat.intent.getBooleanExtra("isGroupChat", false))
    }

    @Test
    fun eachEntryOpensItsScreen() {
        Session.logIn()
        val tab = openMyTab()
        fun open(id: Int): Activity {
            tab.findViewById<View>(id).performClick()
            Screens.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            return Screens.follow(main, 300)
        }

        val member = open(R.id.openMemberClick) as MemberCenterActivity
        Screens.waitUntil { member.findViewById<RecyclerView>(R.id.benefits_recycler_view).adapter!!.itemCount == 2 }
        val points = open(R.id.pointsCenterClick) as PointsCenterActivity
        Screens.waitUntil { points.findViewById<RecyclerView>(R.id.packageList).adapter!!.itemCount == 2 }
        val invite = open(R.id.inviteRewardClick) as InviteRewardActivity
        val code = Accounts.myInviteCode()
        Screens.waitUntil { invite.findViewById<TextView>(R.id.inviteCodeText).text.toString() == code }

        assertTrue(open(R.id.createVoiceBtn) is MyVoiceListActivity)
        // a card's code read by the scanner comes back to the tab, which opens the card
        val scan = open(R.id.imageScanQRCodes) as CustomScanActivity
        val link = "moneu://openapp?serialNum=SN-${System.nanoTime()}"
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", link))
        assertEquals(link, (Screens.follow(main, 300) as ExclusiveCardActivity).intent.dataString)

        assertTrue(open(R.id.intoCardList) is ExclusiveCardListActivity)
        assertTrue(open(R.id.AddToAiBtn) is AddAiActivity)
        assertTrue(open(R.id.userSetting) is SettingActivity)
        assertTrue(open(R.id.userAvatarAction) is ModifySelfActivity)

        // online service is WeChat's customer-service chat: without the WeChat app no page loads
        val service = open(R.id.onlineService) as WebViewActivity
        assertEquals(app.getString(R.string.localized_online_customer_service), service.findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals(0, service.findViewById<ViewGroup>(R.id.viewViewContent).childCount)

        // the mystery box opens the page of the blind-box notice
        val box = open(R.id.mysteryBox) as WebViewActivity
        assertTrue(box.intent.getStringExtra("webview_url")!!.endsWith("/standin/page/blind-box"))
        assertTrue(box.findViewById<ViewGroup>(R.id.viewViewContent).childCount > 0)
    }
}
