/*
 * Checks the settings and account-deletion rules against a LocalServer whose dispatcher is an
 * Answers object: each path gets an ok or refuse reply, and sent() lists the requests made to it.
 * Each test opens a screen, taps it, waits or settles, then inspects the screen, the requests
 * sent, the toasts and the saved preferences. Some tests run with no server at all and check what
 * the screen does from local state alone. After each test, every screen is closed and the
 * application locales are cleared.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.LocalServer
import com.ixvatra.moneu.testing.Answers
import com.ixvatra.moneu.testing.Phone
import com.ixvatra.moneu.testing.Screens
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.lastToast
import com.ixvatra.moneu.testing.latestDialog
import com.ixvatra.moneu.testing.tapInDialog
import com.ixvatra.moneu.utils.LanguageUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the settings and account deletion rest on: when the switch changes, the language sheet, refusals, rows that open nothing. */
@RunWith(RobolectricTestRunner::class)
class SettingRulesTest {
    /**
     * prefs is a getter, so each use calls SharedPreferencesUtil.getInstance() again.
     */
    private val app = ToyRun.app()
    private val prefs get() = SharedPreferencesUtil.getInstance()

    @After
    fun closeScreens() {
        Screens.closeAll()
        // AppCompat's application locales last for the whole process, and one test here sets
        // "ja-JP".
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    private fun openSettings() = Screens.open(Intent(app, SettingActivity::class.java)) as SettingActivity

    @Test
    fun theSwitchChangesOnlyWhenTheServerStoredIt() {
        Session.logIn()
        // use closes the server when the block ends, even if an assertion fails inside it.
        LocalServer().use { local ->
            val answers = Answers().also { local.server.dispatcher = it }
            answers.ok("common/supportedLanguages", """{"languages":[]}""")
            // no setting stored yet: the switch shows on, and a tap has no key to send
            answers.ok("user/setting/get", """{"settings":[]}""")
            // With no stored setting the switch shows as on.
            val unset = openSettings()
            Screens.waitUntil { unset.binding.sReceiveBotMsg.isChecked }
            unset.binding.sReceiveBotMsg.performClick()
            Screens.settle(300)
            // The tap sent no update because there was no setting key to send.
            assertTrue(answers.sent("user/setting/update").isEmpty())

            // the server refuses the change: the switch stays as it was
            answers.ok("user/setting/get", """{"settings":[{"settingKey":"receiveBotMsg","settingName":"","settingValue":"true"}]}""")
            // Code 1 with the message "busy" refuses every update; the reopened screen reads the
            // stored "true".
            answers.refuse("user/setting/update", 1, "busy")
            val stored = openSettings()
            Screens.waitUntil { stored.binding.sReceiveBotMsg.isChecked }
            stored.binding.sReceiveBotMsg.performClick()
            // The test first waits until the update has gone out, then settles so that the refusal
            // is handled before the check.
            Screens.waitUntil { answers.sent("user/setting/update").isNotEmpty() }
            Screens.settle(300)
            assertTrue(stored.binding.sReceiveBotMsg.isChecked)
        }
    }

    @Test
    fun theSheetOffersOnlyNamedLanguagesAndTheOneInUseRestartsNothing() {
        Session.logIn()
        // Japanese is in use before the screen opens, so the sheet can offer the language that is
        // already in use.
        LanguageUtils.setAppLanguage(app, "ja-JP")
        LocalServer().use { local ->
            val answers = Answers().also { local.server.dispatcher = it }
            answers.ok("user/setting/get", """{"settings":[]}""")
            answers.ok("common/supportedLanguages",
                """{"languages":[{"code":"","displayName":"Unnamed"},{"code":"ja-JP","displayName":"日本語"},{"code":"en-US","displayName":"English"}]}""")
            answers.ok("user/setting/update", "null")
            val settings = openSettings()
            Screens.waitUntil { answers.sent("common/supportedLanguages").isNotEmpty() }
            Screens.settle(300)
            settings.binding.multipleLanguages.performClick()
            // two languages and the cancel button
            assertEquals(3, latestDialog().findViewById<LinearLayout>(R.id.choiceSheetActions).childCount)
            // Choosing the language already in use neither finishes the screen nor sends an
            // update.
            tapInDialog("日本語")
            Screens.settle(300)
            assertFalse(settings.isFinishing)
            assertTrue(answers.sent("user/setting/update").isEmpty())

            // the second one shown is the second usable one
            settings.binding.multipleLanguages.performClick()
            // Choosing another language finishes the screen at once and saves "en-US" locally,
            // before any update is confirmed.
            tapInDialog("English")
            assertTrue(settings.isFinishing)
            assertEquals("en-US", LanguageUtils.getSavedLanguage(app))
            Screens.waitUntil { answers.sent("user/setting/update").isNotEmpty() }
            // single() also asserts that exactly one update request was sent.
            assertTrue(answers.sent("user/setting/update").single().contains("\"en-US\""))
        }
    }

    @Test
    fun aRefusedDeletionKeepsTheSessionButTheImIsLoggedOutFirst() {
        Phone("settings-refused").signIn().use()
        // The token is read before the refused deletion, so it can be compared afterwards.
        val token = prefs.getString("userToken", "")
        var im: StatusCode? = null
        val observer = Observer<StatusCode> { im = it }
        // The observer records every IM online-status change; the finally block removes it even if
        // the test fails.
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(observer, true)
        try {
            LocalServer().use { local ->
                val answers = Answers().also { local.server.dispatcher = it }
                // With code 1 the server refuses every logoff request.
                answers.refuse("user/logoff", 1, "busy")
                val manage = Screens.open(Intent(app, AccountManagementActivity::class.java))
                manage.findViewById<View>(R.id.logoffBtn).performClick()
                tapInDialog(R.id.agree_button)
                Screens.waitUntil { answers.sent("user/logoff").isNotEmpty() }
                Screens.settle(300)
                // The IM side is already UNLOGIN even though the server refused the deletion.
                assertEquals(StatusCode.UNLOGIN, im)
                // After the refusal no screen is started, the management screen stays open and the
                // token is unchanged.
                assertNull(shadowOf(app).nextStartedActivity)
                assertFalse(manage.isFinishing)
                assertEquals(token, prefs.getString("userToken", ""))
            }
        } finally {
            NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(observer, false)
        }
    }

    @Test
    fun aVerifiedUserAndAMissingRedeemPageOpenNothing() {
        Session.logIn()
        // The user is marked as verified and has an empty redeem URL, so neither row has anything
        // to open.
        prefs.saveIdentityAuth(true)
        prefs.putString("redeemUrl", "")
        val settings = openSettings()
        assertEquals(app.getString(R.string.verification_status_ok_text), settings.binding.verificationStatus.text.toString())
        settings.binding.toUserVerificationBtn.performClick()
        assertEquals(app.getString(R.string.localized_user_verified), lastToast())
        settings.binding.resourceRedeemBtn.performClick()
        assertEquals(app.getString(R.string.resource_redeem_unavailable_text), lastToast())
        // Both taps only show a toast; no activity was started.
        assertNull(shadowOf(settings).nextStartedActivity)
    }
}
