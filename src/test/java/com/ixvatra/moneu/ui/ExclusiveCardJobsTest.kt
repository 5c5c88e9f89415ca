package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.ixvatra.moneu.R
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.lastToast
import com.ixvatra.moneu.testing.startedScreen
import com.ixvatra.moneu.testing.tapRow
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Jobs 30–32 on the backend stand-in: scan a card's code, redeem it (after a login), open it from my cards. */
@RunWith(RobolectricTestRunner::class)
class ExclusiveCardJobsTest {
    private val app = ToyRun.app()

    /** The scanner's decoder reports content, as it does when the camera reads a code. */
    private fun CustomScanActivity.decoderReads(content: String) {
        val barcodeView = findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).barcodeView
        val decoded = BarcodeView::class.java.getDeclaredField("resultCallback").apply { isAccessible = true }
            .get(barcodeView) as Handler.Callback
        val result = BarcodeResult(Result(content, null, null, BarcodeFormat.QR_CODE), null)
        decoded.handleMessage(Message.obtain(null, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun scanAndRedeemACardThenChatFromMyCards() {
        // a fresh install: nobody logged in
        SharedPreferencesUtil.getInstance().clearAll()
        // the scanner's beep: any sound file plays for 100 ms
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // the scanner takes only the app's card links
        val scanner = Robolectric.buildActivity(CustomScanActivity::class.java).setup().get()
        scanner.decoderReads("https://example.com/?serialNum=1")
        assertEquals(scanner.getString(R.string.localized_scan_not_supported), lastToast())
        assertFalse(scanner.isFinishing)
        val link = "moneu://openapp?serialNum=SN-${System.nanoTime()}"
        // after a rejected code the scanner rests for 2 s
        scanner.decoderReads(link)
        assertFalse(scanner.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        scanner.decoderReads(link)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals(link, shadowOf(scanner).resultIntent.getStringExtra("SCAN_RESULT"))

        // logged out, the card's link leads to the login, which is to come back to the link
        val cardIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link), app, ExclusiveCardActivity::class.java)
        val loggedOut = Robolectric.buildActivity(ExclusiveCardActivity::class.java, cardIntent).setup().get()
        assertTrue(loggedOut.isFinishing)
        val login = loggedOut.startedScreen("com.ixvatra.moneu.ui.LoginActivity")
        assertEquals(link, login.getStringExtra("redirect_uri"))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)

        // logged in: the card shows, is redeemed, then opens its chat
        Session.logIn()
        val card = Robolectric.buildActivity(ExclusiveCardActivity::class.java, cardIntent).setup().get()
        val button = card.findViewById<TextView>(R.id.btnActivate)
        ToyRun.runUntil { button.text == card.getString(R.string.activate_now_text) }
        button.performClick()
        ToyRun.runUntil { button.text == card.getString(R.string.start_chatting_now_text) }
        assertEquals(card.getString(R.string.localized_activate_success), lastToast())
        button.performClick()
        val chat = card.startedScreen("com.ixvatra.moneu.ui.MsgActivity")
        val objectId = chat.getStringExtra("objectId")!!
        assertEquals(1, chat.getIntExtra("chatType", 0))

        // my cards list it, and a tap opens the same chat
        val cards = Robolectric.buildActivity(ExclusiveCardListActivity::class.java).setup().get()
        val list = cards.findViewById<RecyclerView>(R.id.rvCardList)
        ToyRun.runUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.tapRow(list.adapter!!.itemCount - 1)
        assertEquals(objectId, cards.startedScreen("com.ixvatra.moneu.ui.MsgActivity").getStringExtra("objectId"))
    }
}
