package com.ixvatra.moneu.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.LocalServer
import com.ixvatra.moneu.testing.Accounts
import com.ixvatra.moneu.testing.Answers
import com.ixvatra.moneu.testing.CommonLinks
import com.ixvatra.moneu.testing.Phone
import com.ixvatra.moneu.testing.Screens
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.hostFragment
import com.ixvatra.moneu.testing.lastToast
import com.ixvatra.moneu.testing.latestDialog
import com.ixvatra.moneu.testing.openStarted
import com.ixvatra.moneu.testing.startedScreen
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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The settings screen reached from the My tab, against the backend stand-in: a switch stored and read back,
 * the language, logout, account deletion and the rows that open the other screens.
 */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app = ToyRun.app()
    private val prefs get() = SharedPreferencesUtil.getInstance()

    /** Taps the My tab's settings entry and opens the settings, once their requests are answered. */
    private fun openSettings(): SettingActivity {
        val tab = hostFragment(MyFragment.newInstance())
        tab.get().findViewById<View>(R.id.userSetting).performClick()
        val settings = tab.get().openStarted(SettingActivity::class.java).get()
        Screens.settle(800)
        return settings
    }

    @After
    fun followTheSystemLanguageAgain() {
        CsGO.context.getSharedPreferences("app_settings", 0).edit().clear().commit()
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    @Test
    fun theBotMessageSwitchIsStoredAndShowsAfterReopening() {
        Accounts.freshPhoneAccount()
        val settings = openSettings()
        val switch = settings.binding.sReceiveBotMsg
        assertTrue(switch.isChecked)
        switch.performClick()
        Screens.waitUntil { !switch.isChecked }
        settings.binding.backBtn.performClick()
        assertTrue(settings.isFinishing)

        val again = openSettings()
        assertFalse(again.binding.sReceiveBotMsg.isChecked)
        // switched from the reopened screen, it goes on: that screen had read the stored "off"
        again.binding.sReceiveBotMsg.performClick()
        Screens.waitUntil { again.binding.sReceiveBotMsg.isChecked }
        assertTrue(openSettings().binding.sReceiveBotMsg.isChecked)
    }

    @Test
    fun aLanguageChosenInTheSheetIsSavedAndTheScreenRestartsInIt() {
        Session.logIn()
        val settings = openSettings()
        assertEquals(app.getString(R.string.follow_system), settings.binding.tvLanguage.text.toString())
        settings.binding.multipleLanguages.performClick()
        assertEquals(app.getString(R.string.multilingual_environment_text),
            latestDialog().findViewById<TextView>(R.id.choiceSheetTitle).text.toString())
        tapInDialog("日本語")
        assertTrue(settings.isFinishing)

        val restarted = settings.openStarted(SettingActivity::class.java).get()
        assertEquals("日本語", restarted.binding.tvLanguage.text.toString())
        assertEquals("ja-JP", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("ja-JP", LanguageUtils.getServerLang())
        Screens.waitUntil { Accounts.setting("locale") == "ja-JP" }

        // the language already chosen changes nothing
        restarted.binding.multipleLanguages.performClick()
        tapInDialog("日本語")
        assertFalse(restarted.isFinishing)
    }

    @Test
    fun logoutAsksFirstThenClearsTheSessionAndOpensLogin() {
        Session.logIn()
        val settings = openSettings()
        settings.binding.exitLogin.performClick()
        assertEquals(app.getString(R.string.confirm_logout_message_text),
            latestDialog().findViewById<TextView>(R.id.title_des).text.toString())
        tapInDialog(R.id.cancel_button)
        assertNull(shadowOf(settings).nextStartedActivity)
        assertTrue(prefs.getBoolean("isLogin"))

        settings.binding.exitLogin.performClick()
        tapInDialog(R.id.agree_button)
        val login = settings.startedScreen(LoginActivity::class.java.name)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertEquals("", prefs.getString("userToken", ""))
        assertFalse(prefs.getBoolean("isLogin"))
        // started again, the app asks for a login
        assertTrue(Screens.follow(Screens.open(Screens.launcherIntent())) is LoginActivity)
    }

    @Test
    fun deletingTheAccountLogsTheImOutAndOpensLoginWithTheAccountGone() {
        Phone("settings-delete").signIn().use()
        val deleted = prefs.account
        var im: StatusCode? = null
        val observer = Observer<StatusCode> { im = it }
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(observer, true)
        try {
            val settings = openSettings()
            settings.binding.rlAccountManagement.performClick()
            val manage = settings.openStarted(AccountManagementActivity::class.java).get()
            manage.findViewById<View>(R.id.logoffBtn).performClick()
            assertEquals(app.getString(R.string.confirm_logout_account_text),
                latestDialog().findViewById<TextView>(R.id.title_des).text.toString())
            tapInDialog(R.id.agree_button)
            Screens.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            assertTrue(Screens.follow(manage) is LoginActivity)
            assertEquals(StatusCode.UNLOGIN, im)
            assertEquals("", prefs.getString("userToken", ""))
        } finally {
            NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(observer, false)
        }
        // the same phone signs up again as a new account
        Session.logIn()
        assertNotEquals(deleted, prefs.account)
    }

    @Test
    fun eachRowOpensItsScreen() {
        Session.logIn()
        CommonLinks.load()
        val settings = openSettings()
        val rows = settings.binding
        for ((row, screen) in listOf(
            rows.rlAccountManagement to AccountManagementActivity::class.java,
            rows.toUserVerificationBtn to UserAgeVerificationActivity::class.java,
            rows.toCreateBtn to AuthenticationActivity::class.java,
            rows.deviceTroubleshootingBtn to DeviceTroubleshootingActivity::class.java,
            rows.minorModeBtn to MinorModeActivity::class.java,
        )) {
            row.performClick()
            settings.openStarted(screen)
        }
        for ((row, url, title) in listOf(
            Triple(rows.toFankui, prefs.feedbackUrl, R.string.report_and_feedback_text),
            Triple(rows.resourceRedeemBtn, prefs.redeemUrl, R.string.resource_redeem_text),
            Triple(rows.userYisBtn, prefs.userPrivacyUrl, R.string.user_privacy_agreement_text),
            Triple(rows.aboutUsBtn, prefs.aboutUrl, R.string.about_moneu_text),
        )) {
            row.performClick()
            val page = settings.openStarted(WebViewActivity::class.java).get()
            assertEquals(url, page.intent.getStringExtra("webview_url"))
            assertEquals(app.getString(title), page.findViewById<TextView>(R.id.titleTv).text.toString())
        }
    }

    @Test
    fun aVerifiedUserAndAMissingRedeemPageOpenNothing() {
        Session.logIn()
        prefs.saveIdentityAuth(true)
        prefs.putString("redeemUrl", "")
        val settings = openSettings()
        assertEquals(app.getString(R.string.verification_status_ok_text), settings.binding.verificationStatus.text.toString())
        settings.binding.toUserVerificationBtn.performClick()
        assertEquals(app.getString(R.string.localized_user_verified), lastToast())
        settings.binding.resourceRedeemBtn.performClick()
        assertEquals(app.getString(R.string.resource_redeem_unavailable_text), lastToast())
        assertNull(shadowOf(settings).nextStartedActivity)
    }

    @Test
    fun theSwitchChangesOnlyWhenTheServerStoredIt() {
        Session.logIn()
        LocalServer().use { local ->
            val answers = Answers().also { local.server.dispatcher = it }
            answers.ok("common/supportedLanguages", """{"languages":[]}""")
            // no setting stored yet: the switch shows on, and a tap has no key to send
            answers.ok("user/setting/get", """{"settings":[]}""")
            val unset = Screens.open(Intent(app, SettingActivity::class.java)) as SettingActivity
            Screens.waitUntil { unset.binding.sReceiveBotMsg.isChecked }
            unset.binding.sReceiveBotMsg.performClick()
            Screens.settle(300)
            assertTrue(answers.sent("user/setting/update").isEmpty())

            // the server refuses the change: the switch stays as it was
            answers.ok("user/setting/get", """{"settings":[{"settingKey":"receiveBotMsg","settingName":"","settingValue":"true"}]}""")
            answers.refuse("user/setting/update", 1, "busy")
            val stored = Screens.open(Intent(app, SettingActivity::class.java)) as SettingActivity
            Screens.waitUntil { stored.binding.sReceiveBotMsg.isChecked }
            stored.binding.sReceiveBotMsg.performClick()
            Screens.waitUntil { answers.sent("user/setting/update").isNotEmpty() }
            Screens.settle(300)
            assertTrue(stored.binding.sReceiveBotMsg.isChecked)
        }
    }

    @Test
    fun aRefusedDeletionKeepsTheSessionAndTheScreen() {
        Session.logIn()
        val token = prefs.getString("userToken", "")
        LocalServer().use { local ->
            val answers = Answers().also { local.server.dispatcher = it }
            answers.refuse("user/logoff", 1, "busy")
            val manage = Screens.open(Intent(app, AccountManagementActivity::class.java))
            manage.findViewById<View>(R.id.logoffBtn).performClick()
            tapInDialog(R.id.agree_button)
            Screens.waitUntil { answers.sent("user/logoff").isNotEmpty() }
            Screens.settle(300)
            assertNull(shadowOf(app).nextStartedActivity)
            assertFalse(manage.isFinishing)
            assertEquals(token, prefs.getString("userToken", ""))
        }
    }
}
