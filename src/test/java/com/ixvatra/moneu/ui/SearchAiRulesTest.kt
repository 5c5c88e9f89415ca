/*
 * Drives SearchAiActivity against a LocalServer whose dispatcher is an Answers object. The Answers
 * object serves scripted replies per path and records each request it receives. In picker mode,
 * intent extras set selection, a limit of 2 and one member already present. The picker test checks
 * local keyword filtering, request counts, the limit toasts and the result extras. The plain
 * search test checks the plaza request, the retry state on a refused reply, and the recent-search
 * chips. The helpers idle the main looper after each action, so assertions see the finished UI
 * work.
 */
package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.SearchAIListAdapter
import com.ixvatra.moneu.api.LocalServer
import com.ixvatra.moneu.testing.Answers
import com.ixvatra.moneu.testing.aiJson
import com.ixvatra.moneu.testing.aiListData
import com.ixvatra.moneu.testing.lastToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Search and the group-member picker: what reaches the server, the local keyword filter, the
 * selection limits and the recent searches.
 */
@RunWith(RobolectricTestRunner::class)
class SearchAiRulesTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun Activity.list() = findViewById<RecyclerView>(R.id.aiListRv)

    /**
     * Returns the names in the adapter's msgs list, not only the bound rows. It returns an empty
     * list while the list view is hidden, for example in the idle or retry state.
     */
    private fun Activity.shownNames(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val rv = list()
        if (rv.visibility != View.VISIBLE) return emptyList()
        return (rv.adapter as SearchAIListAdapter).msgs.map { it.name }
    }

    /**
     * Moves the looper's clock 350 ms forward after setting the text. Work the screen posts with a
     * delay up to that long then runs before the next assertion.
     */
    private fun Activity.type(text: String) {
        findViewById<EditText>(R.id.searchContent).setText(text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for an unbound position,
     * and the !! would then throw.
     */
    private fun Activity.tap(position: Int) {
        list().scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pickerFiltersItsOwnListAndKeepsTheLimits() {
        LocalServer().use { server ->
            val answers = Answers().also { server.server.dispatcher = it }
            answers.ok(
                "object/list",
                aiListData(
                    aiJson("a1", "Luna"),
                    aiJson("a2", "Cat Girl", nickName = "mimi", version = 3),
                    aiJson("a3", "Knight", productName = "MYA1 Toy"),
                    aiJson("a4", "Bard", desc = "sings about TOYS"),
                ),
            )
            val intent = Intent(context, SearchAiActivity::class.java)
                .putExtra(SearchAiActivity.EXTRA_SELECT_MODE, true)
                .putExtra(SearchAiActivity.EXTRA_MAX_SELECT_COUNT, 2)
                .putStringArrayListExtra(SearchAiActivity.EXTRA_EXISTING_OBJECT_IDS, arrayListOf("a1"))
            val controller = Robolectric.buildActivity(SearchAiActivity::class.java, intent).setup()
            val activity = controller.get()
            // The list becomes visible only after the object/list reply arrives, so the test waits
            // on it instead of a fixed time.
            LocalServer.awaitMain { activity.list().visibility == View.VISIBLE }
            assertEquals(listOf("Luna", "Cat Girl", "Knight", "Bard"), activity.shownNames())

            // the keyword filters the loaded list by name, nickname, description or product, in any case
            activity.type("MIMI")
            // "MIMI" matches only the nickname "mimi". "toy" matches Knight through "MYA1 Toy" and
            // Bard through "TOYS", in any case.
            assertEquals(listOf("Cat Girl"), activity.shownNames())
            activity.type("toy")
            assertEquals(listOf("Knight", "Bard"), activity.shownNames())
            activity.type("")
            assertEquals(4, activity.shownNames().size)
            // ... without asking the server again
            assertEquals(1, answers.sent("object/list").size)
            assertEquals(0, answers.sent("chat/plaza").size)

            // a member already in the group can't be picked; a third pick is over the limit of 2
            activity.tap(0)
            assertEquals(activity.getString(R.string.search_ai_member_already_added), lastToast())
            activity.tap(3)
            activity.tap(1)
            activity.tap(2)
            assertEquals(activity.getString(R.string.search_ai_select_limit, 2), lastToast())
            // unpicking frees a place
            activity.tap(3)
            activity.tap(2)
            activity.findViewById<View>(R.id.confirmSelectionBtn).performClick()

            val result = shadowOf(activity).resultIntent
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals(listOf("a2", "a3"), result.getStringArrayListExtra(SearchAiActivity.EXTRA_SELECTED_OBJECT_IDS))
            assertEquals(listOf("Cat Girl", "Knight"), result.getStringArrayListExtra(SearchAiActivity.EXTRA_SELECTED_OBJECT_NAMES))
            // a2 was built with version 3. a3 uses aiJson's default, which this test expects to be
            // 1.
            assertEquals(listOf(3, 1), result.getIntegerArrayListExtra(SearchAiActivity.EXTRA_SELECTED_OBJECT_VERSIONS))
            // The single object id extra carries the first selected id, a2.
            assertEquals("a2", result.getStringExtra(SearchAiActivity.EXTRA_OBJECT_ID))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun keywordSearchAsksThePlazaAndRemembersWhatWorked() {
        LocalServer().use { server ->
            val answers = Answers().also { server.server.dispatcher = it }
            answers.ok("chat/plaza", aiListData(aiJson("a2", "Cat Girl")))
            val activity = Robolectric.buildActivity(SearchAiActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            // no history yet: the idle state, and no request
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.stateContainer).visibility)

            activity.type("cat")
            LocalServer.awaitMain { activity.shownNames().isNotEmpty() }
            assertEquals(listOf("Cat Girl"), activity.shownNames())
            // The keyword travels in the request body as JSON, exactly as typed.
            assertTrue(answers.sent("chat/plaza").single().contains("\"keyword\":\"cat\""))

            // a refused search shows the retry state and isn't remembered
            answers.refuse("chat/plaza", 500, "busy")
            activity.type("dog")
            LocalServer.awaitMain { activity.findViewById<View>(R.id.retryBtn).visibility == View.VISIBLE }

            // the same keyword in another case replaces the old entry, at the front
            answers.ok("chat/plaza", aiListData(aiJson("a2", "Cat Girl")))
            activity.type("Moon")
            LocalServer.awaitMain { activity.shownNames().isNotEmpty() }
            activity.type("CAT")
            // Requests so far: cat, dog, Moon, CAT, so there are four. "CAT" replaces the earlier
            // "cat", so the history reads CAT then Moon.
            LocalServer.awaitMain { answers.sent("chat/plaza").size == 4 && activity.shownNames().isNotEmpty() }

            // an empty keyword goes back to the recent searches, without a request
            activity.type("")
            val chips = activity.findViewById<LinearLayout>(R.id.recentChipContainer)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.recentSection).visibility)
            assertEquals(listOf("CAT", "Moon"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
            assertEquals(4, answers.sent("chat/plaza").size)

            // a chip searches its keyword again
            chips.getChildAt(1).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
            LocalServer.awaitMain { answers.sent("chat/plaza").size == 5 }
            assertTrue(answers.sent("chat/plaza").last().contains("\"keyword\":\"Moon\""))
        }
    }
}
