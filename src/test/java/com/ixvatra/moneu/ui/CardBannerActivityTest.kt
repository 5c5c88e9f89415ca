/*
 * Serves a fixed user/info answer through an Answers dispatcher on a LocalServer, then opens
 * CardBannerActivity and checks the one card built from its single benefit. The checks follow the
 * tap order: the number masked, the number revealed after tapping the card view, then a row tap
 * that starts WebViewActivity with the benefit's rule URL.
 */
package com.ixvatra.moneu.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.LocalServer
import com.ixvatra.moneu.testing.Answers
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.row
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 68: the benefit cards (started directly) show each card masked until the eye is tapped; a card opens its rules. */
@RunWith(RobolectricTestRunner::class)
class CardBannerActivityTest {

    @Test
    fun cardsShowMaskedNumbersAndOpenTheirRules() {
        // use closes the local server when the test ends, even if an assertion fails.
        LocalServer().use { local ->
            Answers().also { local.server.dispatcher = it }.ok(
                "user/info", """{"userInfo":{"amount":"0.00","points":0,"authorStatus":0,"avatar":"","memberLevel":0,
                "memberServiceDeadline":null,"nickName":"M","imAccountId":"","imToken":"","wxBind":false,"identityAuth":false,
                "gender":"","inviteCode":"IV1","benefits":[{"benefitName":"Lucky card","userBenefitDesc":"One free story",
                "userBenefitNo":"AB12345678","benefitAttr":{"ruleDetailUrl":"https://www.app-host.example/rules"}}]}}"""
            )
            val activity = Robolectric.buildActivity(CardBannerActivity::class.java).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.manheList)
            ToyRun.runUntil { list.adapter!!.itemCount == 1 }
            val card = list.row(0)
            val number = card.findViewById<TextView>(R.id.card_number)
            // For this ten-character number only the last four show: "AB12345678" becomes
            // "******5678".
            assertEquals("******5678", number.text.toString())
            card.findViewById<View>(R.id.cardView).performClick()
            // Runs the looper briefly so the rebind runs, then fetches row 0 again instead of
            // keeping the old view.
            ToyRun.runFor(50)
            assertEquals("AB12345678", list.row(0).findViewById<TextView>(R.id.card_number).text.toString())

            // A tap on the row itself, not on cardView, is what opens the rules page.
            list.row(0).performClick()
            val web = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            assertEquals("https://www.app-host.example/rules", web.getStringExtra("webview_url"))
        }
    }
}
