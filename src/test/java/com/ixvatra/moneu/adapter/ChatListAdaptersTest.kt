/*
 * Binds four chat-list adapters to a RecyclerView in a bare Robolectric activity and checks what
 * their bound view holders show, and how rows change when the adapters' update methods run. show()
 * is the common setup, and each test then calls adapter methods and idles the main looper again so
 * the list rebinds before a holder is read. The rows are ChatRecords built by record(), with
 * copy() or apply() adding the image, command, type or display fields a case needs.
 */
package com.ixvatra.moneu.adapter

import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.ControlModelCommand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatListAdaptersTest {

    /**
     * Returns the activity together with the list, so a test can read display metrics and started
     * intents as well as holders.
     */
    private fun show(adapter: RecyclerView.Adapter<*>): Pair<Activity, RecyclerView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.Theme_Moneu)
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // Idling runs the first layout pass; without it findViewHolderForAdapterPosition returns
        // null and the casts in the tests fail.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to list
    }

    /**
     * chatTime is left empty because no case reads it, and the vararg commands become the record's
     * controlModelCommands list.
     */
    private fun record(content: String, role: Int, id: String, vararg commands: ControlModelCommand) =
        ChatRecord(chatTime = "", content = content, id = id, role = role, controlModelCommands = commands.toList())

    @Test
    fun aiChatRows() {
        // Row 2 carries this command for device A1, the device named in the channel set passed to
        // stopCommandChannels below.
        val command = ControlModelCommand(command = "A1013205", strength = 50, deviceNo = "A1")
        val rows = mutableListOf(
            record("hello (smiles)", role = 1, id = "u1"),
            record("", role = 2, id = "a1").copy(imagePath = "/tmp/a.png", imageRealPath = "/tmp/a-full.png", imageWidth = 4000, imageHeight = 1000),
            record("波形", role = 2, id = "a2", command).apply { isCommandRunning = true },
        )
        val adapter = AiMsgListAdapter(rows)
        val (activity, list) = show(adapter)
        fun holder(position: Int) = list.findViewHolderForAdapterPosition(position) as AiMsgListAdapter.RemoteItemHolder

        // the user's bracketed aside is coloured
        val userText = holder(0).myMsgItemTv.text as Spanned
        assertEquals(1, userText.getSpans(0, userText.length, ForegroundColorSpan::class.java).size)

        // a wide image is fitted to 30% of the screen and kept at most 3:1; a tap opens the full image
        val image = holder(1).msgImageItem
        // Worked example: on a 1000 px wide screen maxWidth is 300, the expected height is 300 /
        // 4000 * 1000 = 75, and the expected width is 75 * 3 = 225, because the 4:1 image is cut
        // to 3:1 rather than filling 300.
        val maxWidth = (activity.resources.displayMetrics.widthPixels * 0.3).toInt()
        assertEquals((maxWidth / 4000f * 1000).toInt(), image.layoutParams.height)
        assertEquals(image.layoutParams.height * 3, image.layoutParams.width)
        image.performClick()
        // The click starts the activity from the test activity, so its shadow records the intent.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.ixvatra.moneu.ui.PhotoViewActivity", started.component?.className)
        assertEquals("/tmp/a-full.png", started.getStringExtra("image_path"))

        // a running command row shows its 16 wave bars until its channel is stopped
        list.scrollToPosition(2)
        // The scroll only takes effect after a layout pass, so the looper is idled before row 2's
        // holder is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, holder(2).waveView.visibility)
        assertEquals(16, holder(2).voiceWaveView01.bodyWaveList.size)
        adapter.stopCommandChannels(setOf(Pair("A1", "01")))
        assertFalse(rows[2].isCommandRunning)
    }

    @Test
    fun remoteIntensityRow() {
        // The content "150" is asserted to show as 100, and "-5" later as 0, so the bar shows the
        // number kept within 0..100.
        val rows = mutableListOf(record("150", role = 2, id = "r1").apply { chatType = "REMOTE_BASE_COMMAND" })
        val adapter = RemoteMsgListAdapter(rows)
        val (_, list) = show(adapter)
        fun holder() = list.findViewHolderForAdapterPosition(0) as RemoteMsgListAdapter.RemoteItemHolder

        assertEquals(100, holder().f1Progress.progress)
        // Returns true when a row with that id exists and false otherwise, as the "missing" id
        // below shows.
        assertTrue(adapter.updateRemoteBaseCommand("r1", "-5"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, holder().f1Progress.progress)
        assertFalse(adapter.updateRemoteBaseCommand("missing", "10"))
    }

    @Test
    fun quickCommandRowsAfterANewList() {
        fun command(code: String) = ControlModelCommand(command = code, strength = 50, deviceNo = "A1")
        // The assertions show positions running one ahead of the list passed in: row 3 gives the
        // third command here, and after setDevices row 1 and commands[1] hold the only new
        // command.
        val adapter = KuaiJieCommandListAdapter(listOf(command("A1013205"), command("A1013206"), command("A1013207")))
        val tapped = mutableListOf<Pair<Int, String?>>()
        adapter.setOnItemClick { position, picked -> tapped += position to picked.command }
        val (_, list) = show(adapter)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

        // the third command is playing when the next device reply brings a shorter list
        row(3).performClick()
        // The list shrinks from three commands to one while position 3 is the last one clicked;
        // the test checks that the click on the new row still reaches the listener and is marked.
        adapter.setDevices(listOf(command("A1013208")))
        shadowOf(Looper.getMainLooper()).idle()
        row(1).performClick()
        assertEquals(listOf(3 to "A1013207", 1 to "A1013208"), tapped)
        assertTrue(adapter.commands[1].click)
    }

    @Test
    fun aStoryLineTypedWhileOlderLinesArrive() {
        val adapter = StoryAiMsgListAdapter(mutableListOf())
        val typed = mutableListOf<String>()
        adapter.setOnTextDisplayComplete { typed += it.content }
        show(adapter)

        // the newest line is typing when a page of older lines comes in above it
        adapter.addItem(record("The tide is rising", role = 2, id = "s2").copy(displayed = false))
        // 400 ms leaves the newest line partway through typing when the older page arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        adapter.addMessages(listOf(record("Long ago", role = 2, id = "s1").copy(displayed = false)))
        // Five seconds lets all typing finish; only the line added with addItem is expected to
        // report completion, not the one added with addMessages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("The tide is rising"), typed)
        assertTrue(adapter.getMessages().last().displayed)
    }
}
