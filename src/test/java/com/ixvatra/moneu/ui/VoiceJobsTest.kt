/*
 * Drives the voice screens under Robolectric and checks what the user would hear. Every PCM buffer
 * written to any shadowed AudioTrack is appended to heard, so a test clears it, acts, then waits
 * with ToyRun.runUntil until bytes arrive and compares their size or content. One test designs,
 * saves, previews and assigns a voice across three screens. One compares preview lengths at two
 * speeds and feeds the raw test box hex and binary text. One follows a slot purchase whose payment
 * never confirms.
 */
package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.MyVoiceListAdapter
import com.ixvatra.moneu.adapter.VoiceListAdapter
import com.ixvatra.moneu.testing.CommonLinks
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.WeChatApp
import com.ixvatra.moneu.testing.openStarted
import com.ixvatra.moneu.testing.lastToast
import com.ixvatra.moneu.testing.tapRow
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream

/** Jobs 44–47 on the backend stand-in: voice settings and their test box, my voices, designing one, buying slots. */
@RunWith(RobolectricTestRunner::class)
class VoiceJobsTest {
    private val app = ToyRun.app()

    /** The PCM the app writes to its audio tracks. */
    private val heard = ByteArrayOutputStream()
    /**
     * Each access to heard, here and in heardBytes and clearHeard, holds its lock, so a buffer
     * written from another thread is never read half-appended.
     */
    private val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> synchronized(heard) { heard.write(data) } }

    /**
     * Returns a copy, so a runUntil predicate may call it again and again while more audio is
     * appended.
     */
    private fun heardBytes(): ByteArray = synchronized(heard) { heard.toByteArray() }

    private fun clearHeard() = synchronized(heard) { heard.reset() }

    /**
     * The shadow's listener list is static, so the listener is added for each test and removed in
     * stopListening; left in place, it would feed heard from later tests.
     */
    @Before
    fun listen() = ShadowAudioTrack.addAudioDataListener(listener)

    @After
    fun stopListening() = ShadowAudioTrack.removeAudioDataListener(listener)

    @Test
    fun designASaveItAndChooseItForAnAi() {
        Session.logIn()
        CommonLinks.load()
        val myVoicesScreen = Robolectric.buildActivity(MyVoiceListActivity::class.java).setup()
        val myVoices = myVoicesScreen.get()
        val create = myVoices.findViewById<TextView>(R.id.createVoiceBtn)
        // This is the label formatted for exactly one slot left. Waiting for it shows the count
        // has loaded as 1, which saving the voice later uses up.
        val oneSlot = myVoices.getString(R.string.create_voice_text_code, 1)
        ToyRun.runUntil { create.text.toString() == oneSlot }

        // with a slot left, "create" leads to the clone/design screen
        create.performClick()
        val cloneController = myVoices.openStarted(MyVoiceCloneActivity::class.java)
        val clone = cloneController.get()
        clone.findViewById<View>(R.id.voiceDesignBtn).performClick()
        // Lets ViewPager2 lay out after the design tab is chosen; until then
        // findViewHolderForAdapterPosition can give null. The pager's first child is its inner
        // RecyclerView, and position 1 holds the design fields.
        shadowOf(Looper.getMainLooper()).idle()
        val page = (clone.findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(1)!!.itemView
        page.findViewById<EditText>(R.id.tryEditEtVd).setText("A calm, low voice")
        page.findViewById<EditText>(R.id.tryEditEtVdListen).setText("Good evening")
        page.findViewById<View>(R.id.uploadVoiceBtnVd).performClick()
        ToyRun.runUntil { clone.designedVoiceFile?.exists() == true }
        assertEquals(clone.getString(R.string.localized_generate_success), lastToast())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.clickToListenDemoVd).visibility)
        // the preview is the designed sound itself, stored as MP3 bytes from the answer's hex
        assertTrue(clone.designedVoiceFile!!.length() > 0)

        // saved under a name: the screen reports it to my voices, which list it
        clone.findViewById<View>(R.id.buyVoiceBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.voiceNameEditText).setText("Evening")
        dialog.findViewById<View>(R.id.confirmButton).performClick()
        ToyRun.runUntil { clone.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(clone).resultCode)
        // Robolectric does not pass results between activities, so the test delivers the request
        // myVoices started, with RESULT_OK, as if the clone screen had returned, and then expects
        // the list to show the new voice.
        shadowOf(myVoices).receiveResult(shadowOf(myVoices).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        val list = myVoices.findViewById<RecyclerView>(R.id.voiceListRv)
        ToyRun.runUntil { (list.adapter as? MyVoiceListAdapter)?.msgs?.any { it.voiceName == "Evening" } == true }
        // the slot is used up
        ToyRun.runUntil { create.text.toString() == myVoices.getString(R.string.right_now_to_buy_text) }

        // a tap previews it: the streamed speech is heard
        val evening = (list.adapter as MyVoiceListAdapter).msgs.indexOfFirst { it.voiceName == "Evening" }
        // Cleared first so that only audio from this tap counts.
        clearHeard()
        list.tapRow(evening)
        ToyRun.runUntil { heardBytes().isNotEmpty() }

        // it is one of the voices an AI can take
        val choose = Robolectric.buildActivity(MiniMaxVoiceListActivity::class.java).setup().get()
        val voices = choose.findViewById<RecyclerView>(R.id.voiceListRv)
        ToyRun.runUntil { (voices.adapter?.itemCount ?: 0) > 0 }
        // indexOfFirst gives -1 when the saved voice is missing, and msgs[-1] then throws, so the
        // test fails at this step.
        val mine = (voices.adapter as VoiceListAdapter).msgs.indexOfFirst { it.voiceName == "Evening" }
        assertTrue((voices.adapter as VoiceListAdapter).msgs[mine].custom)
        voices.tapRow(mine)
        choose.findViewById<View>(R.id.saveVoiceBtn).performClick()
        assertEquals("Evening", App.voiceName)
        // (leaving my voices stops its preview)
        myVoicesScreen.pause().stop().destroy()
    }

    @Test
    fun voiceSettingsPreviewWithTheirValuesAndTheRawTestBox() {
        Session.logIn()
        val intent = Intent(app, VoiceSettingActivity::class.java)
            .putExtra("objectId", "ai_luna").putExtra("voiceCode", "sys_gentle_female")
        val settings = Robolectric.buildActivity(VoiceSettingActivity::class.java, intent).setup().get()
        val play = settings.findViewById<View>(R.id.clickToListenDemo)
        val icon = settings.findViewById<android.widget.ImageView>(R.id.choiceIv)

        // Clears heard, taps play and waits until the icon shows the pause image and some audio
        // has been written. The size returned is what had arrived when both first held.
        fun preview(): Int {
            clearHeard()
            play.performClick()
            ToyRun.runUntil { shadowOf(icon.drawable).createdFromResId == R.mipmap.icon_collect_mode_pause && heardBytes().isNotEmpty() }
            return heardBytes().size
        }

        val normal = preview()
        // twice the speed: the same sentence in half the audio
        settings.findViewById<SeekBar>(R.id.yusuSeekBar).progress = 15
        // Setting progress in code still fires the SeekBar's change listener, with fromUser false,
        // and position 15 shows as 2.0.
        assertEquals("2.0", settings.findViewById<TextView>(R.id.yusuValueTv).text.toString())
        val fast = preview()
        // At double speed the same sentence should take about half the bytes. The 0.6 leaves a
        // margin over 0.5, and the message shows both sizes on failure.
        assertTrue("$normal vs $fast", fast < normal * 0.6)

        settings.findViewById<View>(R.id.uploadVoiceBtn).performClick()
        assertEquals("2.0", SharedPreferencesUtil.getInstance().getVoiceSpeed("ai_luna"))
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)

        // the test box plays raw data as it is typed, hex or binary
        val test = Robolectric.buildActivity(
            VoiceSettingActivity::class.java,
            Intent(app, VoiceSettingActivity::class.java).putExtra(VoiceSettingActivity.EXTRA_TEST_MODE, true),
        ).setup().get()
        test.findViewById<RadioButton>(R.id.ttsRawAudioModeRadio).performClick()
        val box = test.findViewById<EditText>(R.id.tryEditEt)
        // The 0x prefix and spaces are skipped, and ff and 7F are read regardless of case, as 255
        // and 127. Kotlin's signed Byte holds these as -1 and 127.
        box.setText("0x 01 02 ff 7F")
        clearHeard()
        test.findViewById<View>(R.id.clickToListenDemo).performClick()
        val testIcon = test.findViewById<android.widget.ImageView>(R.id.choiceIv)
        // Waits for all four bytes and the pause icon, so the exact comparison below sees the
        // whole write.
        ToyRun.runUntil { heardBytes().size >= 4 && shadowOf(testIcon.drawable).createdFromResId == R.mipmap.icon_collect_mode_pause }
        assertArrayEquals(byteArrayOf(1, 2, -1, 127), heardBytes())

        // Single-digit groups are refused in hex mode. The toast is checked right after the click,
        // with no wait, since nothing is played.
        box.setText("0 1 2")
        test.findViewById<View>(R.id.clickToListenDemo).performClick()
        assertEquals(test.getString(R.string.tts_test_raw_invalid_hex), lastToast())
        test.findViewById<RadioButton>(R.id.rawBinaryRadio).performClick()
        // A space inside the bits is skipped too: 0b01000001 is one byte, 65.
        box.setText("0b0100 0001")
        clearHeard()
        test.findViewById<View>(R.id.clickToListenDemo).performClick()
        ToyRun.runUntil { heardBytes().isNotEmpty() }
        assertArrayEquals(byteArrayOf(65), heardBytes())

        // raw data longer than a text may be comes back whole from the text mode
        val long = "01000001".repeat(50)
        // Fifty repeats of eight characters make 400 characters, meant to exceed what the text
        // mode holds. Switching to text mode and back must restore the box exactly.
        box.setText(long)
        test.findViewById<RadioButton>(R.id.ttsTextModeRadio).performClick()
        test.findViewById<RadioButton>(R.id.ttsRawAudioModeRadio).performClick()
        assertEquals(long, box.text.toString())
    }

    @Test
    fun aVoiceSlotPurchaseStaysUnpaid() {
        Session.logIn()
        CommonLinks.load()
        val buy = Robolectric.buildActivity(BuyVoiceResActivity::class.java).setup().get()
        val products = buy.findViewById<RecyclerView>(R.id.voiceProductList)
        ToyRun.runUntil { (products.adapter?.itemCount ?: 0) > 0 }

        // the agreement box shows the state the screen starts in: ticked; unticked, the purchase is refused
        val agreed = buy.findViewById<CheckBox>(R.id.buyResXieyiCb)
        // The first click unticks the box to check the refusal toast; the second ticks it back
        // before the real purchase.
        assertTrue(agreed.isChecked)
        agreed.performClick()
        buy.findViewById<View>(R.id.rightNowBuyBtn).performClick()
        assertEquals(buy.getString(R.string.please_bug_xieyi_toast_text), lastToast())
        agreed.performClick()

        // the recommended slot is chosen already; WeChat Pay is the default way to pay
        buy.findViewById<View>(R.id.rightNowBuyBtn).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.findViewById<TextView>(R.id.payInfo).text.contains("One custom voice"))
        sheet.findViewById<View>(R.id.btn_pay_now).performClick()
        // currentOrderId fills once the order answer arrives, so the WeChat result below is
        // delivered only after an order exists.
        ToyRun.runUntil { buy.currentOrderId.isNotEmpty() }

        // WeChat reports a payment, but the order isn't paid: the app says so and stays
        WeChatApp.returnPayResult(0)
        ToyRun.runUntil { lastToast() == buy.getString(R.string.payment_failure_text) }
        assertFalse(buy.isFinishing)
        // RESULT_CANCELED is also an activity's default result, so this shows only that no success
        // result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).resultCode)
    }
}
