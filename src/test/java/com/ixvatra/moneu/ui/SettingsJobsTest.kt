/*
 * Reaches settings as a user does: the launcher intent opens MainActivity, then the My tab, then
 * the settings entry. Screens.follow returns the screen that a tap started. openSettings keeps
 * MainActivity in main, so later calls in the same test go back to settings from that same main
 * screen. The tests cover the bot-message switch read back across reopenings, a language saved
 * locally and on the server, account deletion and logout ending at LoginActivity, and the screen
 * or web page each row opens. The application locales are reset after each test because a language
 * choice changes them for the whole process.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.MainActivity
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.UserSettingInfo
import com.ixvatra.moneu.testing.Screens
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.latestDialog
import com.ixvatra.moneu.testing.tapInDialog
import com.ixvatra.moneu.utils.LanguageUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Type

/** The settings jobs, reached as a user does: the launcher, the My tab, its settings entry; the rows it opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    private val app = ToyRun.app()
    private val prefs get() = SharedPreferencesUtil.getInstance()
    /**
     * JUnit builds a new instance for each test method, so each test logs in and opens main
     * afresh.
     */
    private lateinit var main: MainActivity

    @After
    fun closeScreens() {
        Screens.closeAll()
        // the chosen language is AppCompat's process-wide state
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    private fun openSettings(): SettingActivity {
        // Only the first call logs in and opens the My tab; later calls just tap the settings
        // entry again.
        if (!::main.isInitialized) {
            Session.logIn()
            main = Screens.follow(Screens.open(Screens.launcherIntent())) as MainActivity
            main.findViewById<View>(R.id.myTabBtn).performClick()
        }
        main.findViewById<View>(R.id.userSetting).performClick()
        return Screens.follow(main, 300) as SettingActivity
    }

    @Test
    fun theBotMessageSwitchIsStoredAndReadBack() {
        val first = openSettings().binding.sReceiveBotMsg
        // A new account starts with the switch on, and one tap turns it off.
        Screens.waitUntil { first.isChecked } // on for a new account
        first.performClick()
        Screens.waitUntil { !first.isChecked }

        // reopened, it reads "off": a tap turns it on (had it read "on", the tap would turn it off)
        val second = openSettings().binding.sReceiveBotMsg
        // A fixed settle is used here, because a wait for "off" would give no sign that the stored
        // setting had been read.
        Screens.settle(1_000)
        assertFalse(second.isChecked)
        second.performClick()
        Screens.waitUntil { second.isChecked }

        // A third opening reads back the "on" set by the second tap.
        val third = openSettings().binding.sReceiveBotMsg
        Screens.waitUntil { third.isChecked }
    }

    @Test
    fun aLanguageChosenIsSavedAndTheScreenRestartsInIt() {
        val settings = openSettings()
        // the list comes from common/supportedLanguages; until it has come the sheet is empty
        Screens.waitUntil {
            settings.binding.multipleLanguages.performClick()
            runCatching { tapInDialog("日本語") }.isSuccess.also { if (!it) latestDialog().dismiss() }
        }
        // Choosing a language finishes the screen, and the following line picks up the restarted
        // settings screen.
        assertTrue(settings.isFinishing)
        val restarted = Screens.follow(settings, 300) as SettingActivity
        assertEquals("ja-JP", LanguageUtils.getSavedLanguage(app))
        // The choice is saved both in the app's store and in AppCompat's application locales.
        assertEquals("ja-JP", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertFalse(restarted.isFinishing)

        // the server is told too, so that its answers come in that language
        var stored: Map<String, String>? = null
        // The stored settings are read straight from the server, and the callback turns the list
        // into a key-to-value map.
        Req.post("/moneu/android/user/setting/get", BaseResult(), object : Response<UserSettingInfo>(app) {
            override fun success(t: UserSettingInfo) {
                stored = t.data.settings.associate { it.settingKey to it.settingValue }
            }

            // Gson needs the full generic type to parse the reply into UserSettingInfo.
            override fun getType(): Type = object : TypeToken<UserSettingInfo>() {}.type
        })
        Screens.waitUntil { stored != null }
        // The server keeps the language under the key "locale".
        assertEquals("ja-JP", stored!!["locale"])
    }

    @Test
    fun deletingTheAccountLogsOutToLogin() {
        val settings = openSettings()
        // The account is read before deletion, so the next login can be compared against it.
        val account = prefs.account
        settings.binding.rlAccountManagement.performClick()
        val management = Screens.follow(settings, 300) as AccountManagementActivity
        management.findViewById<View>(R.id.logoffBtn).performClick()
        tapInDialog(R.id.agree_button)
        // The test waits until some activity has been started, which is the sign that the deletion
        // went through.
        Screens.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(Screens.follow(management) is LoginActivity)
        assertFalse(prefs.getBoolean("isLogin"))
        assertEquals("", prefs.getString("userToken", ""))

        // the account is gone: the next phone login gets a new one
        Session.logIn()
        // A phone login after the deletion gets a different account.
        assertNotEquals(account, prefs.account)
    }

    @Test
    fun logoutAsksFirstThenClearsTheSessionAndOpensLogin() {
        val settings = openSettings()
        settings.binding.exitLogin.performClick()
        assertEquals(app.getString(R.string.confirm_logout_message_text),
            latestDialog().findViewById<TextView>(R.id.title_des).text.toString())
        tapInDialog(R.id.cancel_button)
        // Cancel starts nothing, so follow returns the same settings screen and the session stays
        // logged in.
        assertEquals(settings, Screens.follow(settings, 300))
        assertTrue(prefs.getBoolean("isLogin"))

        settings.binding.exitLogin.performClick()
        tapInDialog(R.id.agree_button)
        val login = Screens.follow(settings, 300)
        assertTrue(login is LoginActivity)
        // the task is cleared: back can't return to a signed-in screen
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        assertFalse(prefs.getBoolean("isLogin"))
        assertEquals("", prefs.getString("userToken", ""))
        // started again, the app asks for a login
        assertTrue(Screens.follow(Screens.open(Screens.launcherIntent())) is LoginActivity)
    }

    @Test
    fun eachRowOpensItsScreen() {
        val settings = openSettings()
        val rows = settings.binding
        // Each row is tapped from the same settings screen, and the class of the screen it starts
        // is checked.
        for ((row, screen) in listOf(
            rows.rlAccountManagement to AccountManagementActivity::class.java,
            rows.toUserVerificationBtn to UserAgeVerificationActivity::class.java,
            rows.toCreateBtn to AuthenticationActivity::class.java,
            rows.deviceTroubleshootingBtn to DeviceTroubleshootingActivity::class.java,
            rows.minorModeBtn to MinorModeActivity::class.java,
        )) {
            row.performClick()
            assertEquals(screen, Screens.follow(settings, 300).javaClass)
        }
        // the web pages are the ones common/commonLinks named at start
        for ((row, page, title) in listOf(
            Triple(rows.toFankui, "feedback", R.string.report_and_feedback_text),
            Triple(rows.resourceRedeemBtn, "redeem", R.string.resource_redeem_text),
            Triple(rows.userYisBtn, "privacy", R.string.user_privacy_agreement_text),
            Triple(rows.aboutUsBtn, "about", R.string.about_moneu_text),
        )) {
            // Each web row opens WebViewActivity with the page named by common/commonLinks in its
            // "webview_url" extra and the row's own string as its title.
            row.performClick()
            val web = Screens.follow(settings, 300) as WebViewActivity
            assertEquals("https://www.app-host.example/standin/page/$page", web.intent.getStringExtra("webview_url"))
            assertEquals(app.getString(title), web.findViewById<TextView>(R.id.titleTv).text.toString())
        }
    }
}
