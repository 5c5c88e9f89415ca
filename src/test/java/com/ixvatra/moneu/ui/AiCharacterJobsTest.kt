/*
 * Drives the AI-character screens end to end under Robolectric, with a logged-in Session and the
 * main looper advanced either by hand or by ToyRun.runUntil polling. The long test takes one AI
 * through its whole life in a fixed order: avatar upload, voice pick, save, search, chat launch,
 * edit and delete. Each step relies on what the step before left behind, such as backUrl,
 * App.voiceCode and the objectId read from the chat Intent. The other three tests cover the plaza
 * pager and grid, a category list and the image-generation screen. In each of them the check is
 * made on the Intent that a tapped screen starts.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixvatra.moneu.adapter.VideoAdapter
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.SearchAIListAdapter
import com.ixvatra.moneu.adapter.VoiceListAdapter
import com.ixvatra.moneu.event.AICreate
import com.ixvatra.moneu.testing.CommonLinks
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.openStarted
import com.ixvatra.moneu.testing.hostFragment
import com.ixvatra.moneu.testing.lastToast
import com.ixvatra.moneu.testing.startedScreen
import com.ixvatra.moneu.testing.tapRow
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * Jobs 24–27 on the backend stand-in, as a new user does them: create an AI with an avatar and a voice,
 * find it by search, open its chat, edit it and delete it.
 */
@RunWith(RobolectricTestRunner::class)
class AiCharacterJobsTest {
    /**
     * A single application instance from ToyRun serves every test here, for the cache dir,
     * permission grants and Intents.
     */
    private val app = ToyRun.app()

    /**
     * Runs only the tasks already due on the main looper and leaves the clock alone, so delayed
     * posts stay pending; idleFor is used wherever a delay has to pass.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Writes a real, decodable 64x64 PNG filled with magenta, so the crop and upload path gets an
     * actual image file. Every call overwrites the same avatar.png in the cache dir.
     */
    private fun pngFile(): File {
        val file = File(app.cacheDir, "avatar.png")
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Types the keyword, then moves the main clock 350 ms so that delayed search work can run, and
     * waits until either the list or the state view is visible. It then returns the adapter's
     * names. When the state view wins, the adapter may be empty, and that is how the delete check
     * gets an empty list.
     */
    private fun searchNames(search: SearchAiActivity, keyword: String): List<String> {
        search.findViewById<EditText>(R.id.searchContent).setText(keyword)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
        val list = search.findViewById<RecyclerView>(R.id.aiListRv)
        val state = search.findViewById<View>(R.id.stateContainer)
        ToyRun.runUntil { list.visibility == View.VISIBLE || state.visibility == View.VISIBLE }
        return (list.adapter as SearchAIListAdapter).msgs.map { it.name }
    }

    /**
     * Counts AICreate events delivered while it is registered; the create flow expects exactly one
     * after the save. The try/finally around the test always unregisters it from the default bus.
     */
    class CreatedEvents {
        val count = AtomicInteger()
        @Subscribe
        fun onCreated(event: AICreate) {
            count.incrementAndGet()
        }
    }

    @Test
    fun createFindChatEditAndDeleteAnAi() {
        Session.logIn()
        CommonLinks.load()
        // Granting these through the shadow makes permission checks pass, so opening the avatar
        // picker does not stop on a request.
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
        )
        val events = CreatedEvents().also { EventBus.getDefault().register(it) }
        // The suffix is nanoTime mod 100000, so at most five digits; for example 1234567890 %
        // 100000 = 67890 gives "Nova67890". Repeated runs therefore rarely clash, which the exact
        // single-name search check depends on.
        val name = "Nova${System.nanoTime() % 100000}"
        try {
            // The controller is kept, not just the activity, because the voice step later replays
            // pause and resume on it.
            val addAiScreen = Robolectric.buildActivity(AddAiActivity::class.java).setup()
            val addAi = addAiScreen.get()

            // nothing is saved without an avatar
            addAi.findViewById<View>(R.id.okBtn).performClick()
            // Tapping save before any avatar is chosen must only show the avatar tip toast.
            assertEquals(addAi.getString(R.string.add_ai_avatar_tip), lastToast())

            // the avatar: picked in the gallery (the pick itself is played here), cropped, sent to OSS
            // (the picker ignores a second open within 500 ms, by a clock that outlives a test)
            com.luck.picture.lib.utils.DoubleUtils::class.java.getDeclaredField("lastClickTime")
                .apply { isAccessible = true }.setLong(null, 0L)
            // Moving the main clock one second after zeroing lastClickTime opens a gap wider than
            // the picker's window, so the tap below is not ignored.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            addAi.findViewById<View>(R.id.addAiRoleImg).performClick()
            idle()
            // This only asserts that the picker's supporter activity was started; it is never run.
            // The pick is delivered through the callback below instead.
            addAi.startedScreen("com.luck.picture.lib.basic.PictureSelectorSupporterActivity")
            val picked = LocalMedia().apply { path = pngFile().absolutePath; mimeType = "image/png" }
            // Calls the result listener held in the selector config with one LocalMedia, as a
            // finished pick would. That starts the crop and upload.
            SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(picked))
            // backUrl is private, so it is read through reflection. It stays empty until the
            // upload answers, and a failed upload makes the wait below time out.
            val backUrl = AddAiActivity::class.java.getDeclaredField("backUrl").apply { isAccessible = true }
            ToyRun.runUntil { (backUrl.get(addAi) as String).isNotEmpty() }
            // The URL prefix shows the image went to the OSS bucket path and not to a local file.
            assertTrue((backUrl.get(addAi) as String).startsWith("http://moneu.oss-cn-beijing.aliyuncs.com/moneu-online/"))

            // the voice: the list of voices, a preview that is heard, then saved
            addAi.findViewById<View>(R.id.goVoiceBtn).performClick()
            // openStarted builds the voice list screen from the Intent the add screen just
            // started.
            val voices = addAi.openStarted(MiniMaxVoiceListActivity::class.java).get()
            val voiceList = voices.findViewById<RecyclerView>(R.id.voiceListRv)
            // Waits until the voice list has rows before tapping one.
            ToyRun.runUntil { (voiceList.adapter?.itemCount ?: 0) > 0 }
            val heard = AtomicInteger()
            // Adds up the bytes written to any AudioTrack. The listener is added through a static
            // ShadowAudioTrack method, so the finally removes it and keeps it from carrying into
            // later tests.
            val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> heard.addAndGet(data.size) }
            ShadowAudioTrack.addAudioDataListener(listener)
            try {
                voiceList.tapRow(0)
                ToyRun.runUntil { heard.get() > 0 }
            } finally {
                ShadowAudioTrack.removeAudioDataListener(listener)
            }
            // Row 0 is both the previewed voice and the one expected to be saved, so its code and
            // name are used for the checks.
            val voice = (voiceList.adapter as VoiceListAdapter).msgs[0]
            voices.findViewById<View>(R.id.saveVoiceBtn).performClick()
            // Saving finishes the voice screen straight away, so this is checked without waiting.
            assertTrue(voices.isFinishing)
            // The chosen code is handed over through the global App.voiceCode, not through a
            // result Intent.
            assertEquals(voice.voiceCode, App.voiceCode)
            // Replays pause and resume on the add screen, as when returning from the voice list.
            // Only after that is the voice label compared.
            addAiScreen.pause().resume()
            assertEquals(voice.voiceName, addAi.findViewById<TextView>(R.id.voiceNameTv).text.toString())

            addAi.findViewById<EditText>(R.id.aiNameEt).setText(name)
            addAi.findViewById<EditText>(R.id.aiPrologueEt).setText("Hello, traveller.")
            addAi.findViewById<EditText>(R.id.promptEt).setText("A cheerful star guide.")
            addAi.findViewById<EditText>(R.id.aiDesEt).setText("Guides you through the night sky")
            addAi.findViewById<View>(R.id.okBtn).performClick()
            // Waits for the save round trip to finish the screen before checking the success toast
            // and the single AICreate event.
            ToyRun.runUntil { addAi.isFinishing }
            assertEquals(addAi.getString(R.string.create_edit_success_text), lastToast())
            assertEquals(1, events.count.get())

            // found by search (it is public), and a tap opens its chat
            val search = Robolectric.buildActivity(SearchAiActivity::class.java).setup().get()
            // Searching with the lowercase name must still return exactly the one name, in the
            // case it was saved with.
            assertEquals(listOf(name), searchNames(search, name.lowercase()))
            search.findViewById<RecyclerView>(R.id.aiListRv).tapRow(0)
            val chat = search.startedScreen("com.ixvatra.moneu.ui.MsgActivity")
            // The objectId from the chat launch is what the edit and delete screens are opened
            // with.
            val objectId = chat.getStringExtra("objectId")!!
            assertEquals(name, chat.getStringExtra("name"))

            // edited: the form opens with what was saved, and the new name is what search finds
            val edit = Robolectric.buildActivity(
                AddAiActivity::class.java,
                Intent(app, AddAiActivity::class.java).putExtra("TO_AI_CENTER_TYPE", 2).putExtra("objectId", objectId),
            ).setup().get()
            // Opened with TO_AI_CENTER_TYPE 2 and the objectId, the form loads the saved AI.
            // Waiting for the name to appear shows the load is done before any field is changed.
            val nameEt = edit.findViewById<EditText>(R.id.aiNameEt)
            ToyRun.runUntil { nameEt.text.toString() == name }
            assertEquals(voice.voiceName, edit.findViewById<TextView>(R.id.voiceNameTv).text.toString())
            // Appends "x" so that the new name can be told apart in search.
            nameEt.setText("${name}x")
            edit.findViewById<View>(R.id.okBtn).performClick()
            ToyRun.runUntil { edit.isFinishing }
            // The renamed AI must be the only result for its new name.
            assertEquals(listOf("${name}x"), searchNames(search, "${name}x"))

            // deleted after the confirmation, and gone from search
            val delete = Robolectric.buildActivity(
                AddAiActivity::class.java,
                Intent(app, AddAiActivity::class.java).putExtra("TO_AI_CENTER_TYPE", 2).putExtra("objectId", objectId),
            ).setup().get()
            // Waits for the form to load before tapping delete.
            ToyRun.runUntil { delete.findViewById<EditText>(R.id.aiNameEt).text.isNotEmpty() }
            delete.findViewById<View>(R.id.deleteAi).performClick()
            idle()
            // Confirms in the most recent dialog, which is the one the delete tap just opened.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree_button).performClick()
            ToyRun.runUntil { delete.isFinishing }
            assertEquals(delete.getString(R.string.delete_success_text), lastToast())
            // After a delete the screen starts MainActivity, and this asserts that it was started.
            delete.startedScreen("com.ixvatra.moneu.MainActivity")
            // The search for the renamed AI must now come back empty.
            assertEquals(emptyList<String>(), searchNames(search, "${name}x"))
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }

    @Test
    fun thePlazaShowsThePublicAisAndACardOpensItsChat() {
        Session.logIn()
        val fragment = AiFragment.newInstance()
        val host = hostFragment(fragment).get()
        val pager = fragment.requireView().findViewById<ViewPager2>(R.id.aiPageViewPager2)
        // Waits for the plaza request to fill the pager before reading its cards.
        ToyRun.runUntil { (pager.adapter?.itemCount ?: 0) > 0 }
        val cards = (pager.adapter as VideoAdapter).items
        // Uses containsAll rather than equality, so other public AIs in the list (such as one made
        // by another test) do not fail it.
        assertTrue(cards.map { it.name }.containsAll(listOf("Luna", "Kai", "Mira")))

        // "start chatting" on the card in view opens that AI's chat
        shadowOf(Looper.getMainLooper()).idle()
        // ViewPager2's first child is its inner RecyclerView. The idle above lets it lay out page
        // 0, so the holder is not null.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        page.findViewById<View>(R.id.goMsgBtn).performClick()
        val chat = host.startedScreen("com.ixvatra.moneu.ui.MsgActivity")
        assertEquals(cards[0].objectId, chat.getStringExtra("objectId"))
        // A default of -1 makes a missing version extra fail the comparison.
        assertEquals(cards[0].version, chat.getIntExtra("version", -1))

        // the grid shows the same AIs, a tap on one opens its chat as well
        fragment.requireView().findViewById<View>(R.id.displayModeBtn).performClick()
        // Moves the clock 300 ms so that delayed work from the mode switch runs before the grid's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val grid = fragment.requireView().findViewById<RecyclerView>(R.id.aiGridRecyclerView)
        assertEquals(View.VISIBLE, grid.visibility)
        // Row 1 of the grid must open cards[1], so the grid keeps the pager's order.
        grid.tapRow(1)
        assertEquals(cards[1].objectId, host.startedScreen("com.ixvatra.moneu.ui.MsgActivity").getStringExtra("objectId"))
    }

    @Test
    fun aCategoryPageListsItsAisAndOpensTheirChat() {
        Session.logIn()
        CommonLinks.load()
        val fragment = AiItemFragment.newInstance("All", "")
        val host = hostFragment(fragment).get()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.aiListRv)
        // Waits for at least three rows of the "All" category before tapping the first.
        ToyRun.runUntil { (list.adapter?.itemCount ?: 0) >= 3 }
        list.tapRow(0)
        assertTrue(host.startedScreen("com.ixvatra.moneu.ui.MsgActivity").getStringExtra("objectId")!!.isNotEmpty())
    }

    @Test
    fun anImageIsGeneratedInAStyleForTheNewAi() {
        Session.logIn()
        val create = Robolectric.buildActivity(CreateAiImgActivity::class.java).setup().get()
        val styles = create.findViewById<RecyclerView>(R.id.ai_img_style_rv)
        // The style list must settle at exactly three entries before the flow starts.
        ToyRun.runUntil { (styles.adapter?.itemCount ?: 0) == 3 }

        create.findViewById<View>(R.id.switchCreateTv).performClick()
        // The switch tap shows the text-description area that genImgEt belongs to.
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.aiContent).visibility)
        create.findViewById<EditText>(R.id.genImgEt).setText("A fox in a red scarf")
        // without a style nothing is generated
        create.findViewById<View>(R.id.nextBtn).performClick()
        // With a description but no style chosen, next only shows this toast.
        assertEquals("请选择形象风格或描述", lastToast())
        styles.tapRow(1)
        create.findViewById<View>(R.id.nextBtn).performClick()
        ToyRun.runUntil { create.isFinishing }
        // The generated URLs reach AddAiActivity as a string-list extra on the Intent that is
        // started.
        val urls = create.startedScreen(AddAiActivity::class.java.name).getStringArrayListExtra("genImgUrls")!!
        assertEquals(4, urls.size)
        // Four images are expected, each with "watercolor" in its URL, which ties them to the
        // style picked at row 1.
        assertTrue(urls.all { it.contains("watercolor") })
    }

}
