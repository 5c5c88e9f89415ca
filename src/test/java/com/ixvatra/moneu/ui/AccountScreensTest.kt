/*
 * Drives the account screens of the settings as a user would, checking toasts, saved preferences
 * and whether a screen finished after each tap. Every test starts from a new login through the
 * @Before hook, so values such as is_minor_mode_enabled and userToken come only from that test's
 * own actions. Screens are opened with Screens.open, or built by Robolectric for Settings and then
 * reached through openStarted. Between taps and checks, Screens.follow and Screens.waitUntil run
 * the main looper and give request threads time to answer.
 */
package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ixvatra.moneu.R
import com.ixvatra.moneu.testing.Screens
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.lastToast
import com.ixvatra.moneu.testing.openStarted
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.runWithIdentityAuthCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The account screens of the settings, each tried as a user would against the backend stand-in:
 * minor mode and its password, age verification, creator verification, the profile and web pages.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    /**
     * The application context builds every intent here and supplies the expected strings from
     * resources.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Session.logIn clears SharedPreferencesUtil first, so the minor mode flag written by an
     * earlier test cannot leak into this one.
     */
    @Before
    fun logIn() = Session.logIn()

    /**
     * If the activity has no view with this id, this fails with a null pointer instead of
     * returning an empty string.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Sets the field's text directly; the screen reads it when its button is tapped.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * The click runs synchronously, but any screen it starts or request it sends only happens once
     * the looper is run by follow or waitUntil.
     */
    private fun Activity.tap(id: Int) {
        findViewById<android.view.View>(id).performClick()
    }

    /** Taps confirm on the password screen that minor mode opened and waits for it to settle. */
    private fun confirmPassword(from: Activity, password: String): Activity {
        // The same button opens the password screen both when turning minor mode on and when
        // turning it off.
        from.tap(R.id.tvCloseOrOpenMinorMode)
        val verify = Screens.follow(from, 200)
        assertTrue(verify is VerifyPasswordActivity)
        verify.type(R.id.etImportPassword, password)
        verify.tap(R.id.tvConfirm)
        // The verify screen itself is returned, not follow's result, so callers can check whether
        // it finished.
        Screens.follow(verify, 500)
        return verify
    }

    @Test
    fun minorModeIsSetWithAPasswordAndTurnedOffOnlyWithIt() {
        val prefs = SharedPreferencesUtil.getInstance()
        val off = Screens.open(Intent(app, MinorModeActivity::class.java))
        assertEquals(app.getString(R.string.minor_mode_disabled_text), off.text(R.id.tvOpenStatusHint))
        // This first confirmation sets the password, so 2468 is what the later turn-off must
        // match.
        val setting = confirmPassword(off, "2468")
        Screens.waitUntil { setting.isFinishing }
        assertTrue(prefs.getBoolean("is_minor_mode_enabled", false))

        val on = Screens.open(Intent(app, MinorModeActivity::class.java))
        assertEquals(app.getString(R.string.moinr_enabled_text), on.text(R.id.tvOpenStatusHint))
        // With the wrong password, the error toast shows, the verify screen stays open and minor
        // mode stays on.
        val wrong = confirmPassword(on, "1111")
        assertEquals(app.getString(R.string.localized_password_error), lastToast())
        assertFalse(wrong.isFinishing)
        assertTrue(prefs.getBoolean("is_minor_mode_enabled", false))

        // The read below defaults to true, so the check passes only if the key was actually
        // written as false.
        val right = confirmPassword(Screens.open(Intent(app, MinorModeActivity::class.java)), "2468")
        assertTrue(right.isFinishing)
        assertFalse(prefs.getBoolean("is_minor_mode_enabled", true))
    }

    @Test
    fun ageVerificationNeedsBothFieldsAndPassesOnlyAnAdult() {
        // opened from its row in Settings
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup()
        settings.get().tap(R.id.toUserVerificationBtn)
        // Settings is paused before the started screen opens, so the later resume runs its
        // onResume again and shows the new status.
        val screen = settings.pause().get().openStarted(UserAgeVerificationActivity::class.java).get()
        // With both fields empty, the name check is the one reported.
        screen.tap(R.id.okBtn)
        assertEquals(app.getString(R.string.localized_name_cannot_empty), lastToast())

        screen.type(R.id.realNameEt, "Li Lei")
        // This ID number is refused by the verification request: the failure toast shows and the
        // screen stays open.
        screen.type(R.id.realNoEt, "110105201501010017")
        screen.tap(R.id.okBtn)
        Screens.waitUntil { lastToast() == app.getString(R.string.localized_verification_failed_retry) }
        assertFalse(screen.isFinishing)

        // The name is kept and only the number changes; this one passes and the screen finishes.
        screen.type(R.id.realNoEt, "110105198001010016")
        screen.tap(R.id.okBtn)
        Screens.waitUntil { screen.isFinishing }
        assertEquals(app.getString(R.string.localized_verification_success), lastToast())

        // seen at once: Settings shows it on return, and a page behind the identity gate opens without asking
        settings.resume()
        assertEquals(app.getString(R.string.verification_status_ok_text), settings.get().text(R.id.verificationStatus))
        var opened = false
        // The flag becomes true only if the block runs immediately, which shows the gate let the
        // user through without any prompt.
        settings.get().runWithIdentityAuthCheck(true) { opened = true }
        assertTrue(opened)
    }

    @Test
    fun creatorVerificationSendsTheChannelsFilledIn() {
        val screen = Screens.open(Intent(app, AuthenticationActivity::class.java))
        // With no channel filled in, nothing is sent and the screen stays open.
        screen.tap(R.id.sendRemote)
        assertEquals(app.getString(R.string.please_fill_link_text), lastToast())
        assertFalse(screen.isFinishing)

        screen.type(R.id.dyName, "moneu_creator")
        screen.type(R.id.tbWebUrl, "https://shop.example/moneu")
        screen.tap(R.id.sendRemote)
        Screens.waitUntil { screen.isFinishing }
        assertEquals(app.getString(R.string.authentication_success_tip_text), lastToast())
    }

    @Test
    fun aNewNicknameShowsAfterReopeningTheProfile() {
        val profile = Screens.open(Intent(app, ModifySelfActivity::class.java))
        // The nickname loads asynchronously; clearing it before the load arrives would let the
        // load fill the field again.
        Screens.waitUntil { profile.text(R.id.aiNameEt).isNotEmpty() }
        profile.type(R.id.aiNameEt, "")
        profile.tap(R.id.okBtn)
        assertEquals(app.getString(R.string.input_empty_tip_text), lastToast())

        profile.type(R.id.aiNameEt, "Neo")
        profile.tap(R.id.okBtn)
        Screens.waitUntil { profile.isFinishing }
        assertEquals(app.getString(R.string.modify_success_text), lastToast())

        // A fresh screen loads the profile again, so this wait passes only if the saved name came
        // back from the server.
        val again = Screens.open(Intent(app, ModifySelfActivity::class.java))
        Screens.waitUntil { again.text(R.id.aiNameEt) == "Neo" }
    }

    @Test
    fun aWebPageLoadsWithTheSessionCookieAndCustomerServiceGoesToWeChat() {
        val url = "https://www.app-host.example/standin/page/about"
        val page = Screens.open(
            Intent(app, WebViewActivity::class.java)
                .putExtra("webview_url", url)
                .putExtra("webview_title", app.getString(R.string.about_moneu_text))
        )
        assertEquals(app.getString(R.string.about_moneu_text), page.text(R.id.titleTv))
        val content = page.findViewById<LinearLayout>(R.id.viewViewContent)
        // Searches the views level by level: each level holds the children of the previous level's
        // ViewGroups, the sequence ends when a level is empty, and the first WebView found is
        // used.
        val web = generateSequence(listOf(content.getChildAt(0))) { level ->
            level.filterIsInstance<android.view.ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }
                .ifEmpty { null }
        }.flatten().filterIsInstance<WebView>().first()
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        // The login token must be set as the SESS cookie for the page's URL.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("SESS=$token"))

        // The customer service title hands the page to WeChat (not installed here): no web view.
        val service = Screens.open(
            Intent(app, WebViewActivity::class.java)
                .putExtra("webview_url", "https://www.app-host.example/standin/page/customer-service")
                .putExtra("webview_title", app.getString(R.string.localized_online_customer_service))
        )
        // Under the customer service title, no web view is added to the content area.
        assertEquals(0, service.findViewById<LinearLayout>(R.id.viewViewContent).childCount)
        service.tap(R.id.backBtn)
        assertTrue(service.isFinishing)
    }
}
