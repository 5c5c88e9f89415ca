package com.ixvatra.moneu.ui

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.VideoAdapter
import com.ixvatra.moneu.api.LocalServer
import com.ixvatra.moneu.testing.Answers
import com.ixvatra.moneu.testing.aiJson
import com.ixvatra.moneu.testing.hostFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The "love" tab's plaza: which page it asks for, where paging ends, what a refresh and a failure
 * do, and the minor-mode flag it sends.
 */
@RunWith(RobolectricTestRunner::class)
class AiPlazaRulesTest {

    /** A chat/plaza page: ids from..to, the page number and the total the server reports. */
    private fun page(from: Int, to: Int, pageNo: Int, total: Int): String {
        val ais = (from..to).joinToString(",") { aiJson("ai$it", "AI $it") }
        return """{"data":[$ais],"objects":[$ais],"pageNo":$pageNo,"total":$total,"pageInfo":{"begin":"0","currentPage":$pageNo,"offset":100,"pageSize":20}}"""
    }

    private fun sentPages(answers: Answers) = answers.sent("chat/plaza").map { JSONObject(it) }

    @Test
    fun pagesUntilTheTotalThenStops() {
        LocalServer().use { server ->
            val answers = Answers().also { server.server.dispatcher = it }
            answers.ok("chat/plaza", page(1, 20, 1, 25))
            val fragment = AiFragment.newInstance()
            hostFragment(fragment)
            val pager = fragment.requireView().findViewById<ViewPager2>(R.id.aiPageViewPager2)
            val adapter = pager.adapter as VideoAdapter
            LocalServer.awaitMain { adapter.itemCount == 20 }

            val first = sentPages(answers).single()
            assertEquals(1, first.getJSONObject("pageInfo").getInt("currentPage"))
            assertEquals(20, first.getJSONObject("pageInfo").getInt("pageSize"))
            assertFalse(first.getBoolean("teenMode"))

            // reaching the last card asks for page 2; repeats of cards already shown are dropped
            answers.ok("chat/plaza", page(19, 25, 2, 25))
            pager.setCurrentItem(19, false)
            shadowOf(Looper.getMainLooper()).idle()
            LocalServer.awaitMain { adapter.itemCount == 25 }
            assertEquals(2, sentPages(answers)[1].getJSONObject("pageInfo").getInt("currentPage"))
            assertEquals((1..25).map { "ai$it" }, adapter.items.map { it.objectId })

            // 2 pages of 20 cover the total of 25: the last card asks for nothing more
            pager.setCurrentItem(24, false)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(2, sentPages(answers).size)

            // a refresh starts again from page 1 and replaces the list
            answers.ok("chat/plaza", page(30, 31, 1, 2))
            fragment.refreshData(isMinorMode = true)
            LocalServer.awaitMain { adapter.itemCount == 2 }
            val refresh = sentPages(answers)[2]
            assertEquals(1, refresh.getJSONObject("pageInfo").getInt("currentPage"))
            // in minor mode the plaza is asked for its teen content
            assertTrue(refresh.getBoolean("teenMode"))
            assertEquals(0, pager.currentItem)
        }
    }

    @Test
    fun aFailedFirstLoadOffersARetry() {
        LocalServer().use { server ->
            val answers = Answers().also { server.server.dispatcher = it }
            answers.refuse("chat/plaza", 500, "busy")
            val fragment = AiFragment.newInstance()
            hostFragment(fragment)
            val root = fragment.requireView()
            val retry = root.findViewById<View>(R.id.aiEmptyRetry)
            LocalServer.awaitMain { retry.visibility == View.VISIBLE }

            answers.ok("chat/plaza", page(1, 3, 1, 3))
            retry.performClick()
            val grid = root.findViewById<RecyclerView>(R.id.aiGridRecyclerView)
            LocalServer.awaitMain { grid.adapter!!.itemCount == 3 }
            assertEquals(View.GONE, retry.visibility)
        }
    }
}
