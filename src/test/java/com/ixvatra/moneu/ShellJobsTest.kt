/*
 * Each test sets the session through Session or Accounts and starts the app from the launcher
 * intent. It follows the screens that get started with Screens, then checks the landing screen,
 * toasts, dialogs and stored preferences. Requests go to a local server. One test installs its own
 * Answers dispatcher to script the reply to a single endpoint. closeScreens runs after every test,
 * so no screen carries over into the next one.
 */
package com.ixvatra.moneu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.platform.app.InstrumentationRegistry
import com.ixvatra.moneu.api.HttpCallback
import com.ixvatra.moneu.api.LocalServer
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.testing.Accounts
import com.ixvatra.moneu.testing.Answers
import com.ixvatra.moneu.testing.Screens
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.testing.WeChatApp
import com.ixvatra.moneu.testing.lastToast
import com.ixvatra.moneu.testing.latestDialog
import com.ixvatra.moneu.testing.startedScreen
import com.ixvatra.moneu.testing.tapInDialog
import com.ixvatra.moneu.ui.AiFragment
import com.ixvatra.moneu.ui.AiMsgAndImFragment
import com.ixvatra.moneu.ui.BindPhoneActivity
import com.ixvatra.moneu.ui.ExclusiveCardActivity
import com.ixvatra.moneu.ui.HomeDeviceFragment
import com.ixvatra.moneu.ui.LoginActivity
import com.ixvatra.moneu.ui.MainFragment
import com.ixvatra.moneu.ui.MinorModeActivity
import com.ixvatra.moneu.ui.MyFragment
import com.ixvatra.moneu.ui.UserAgeVerificationActivity
import com.ixvatra.moneu.ui.WebViewActivity
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The shell's jobs from the launcher, against the backend stand-in: login, the main shell, expiry, the deep link. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    private val app = ToyRun.app()
    /**
     * This is a getter, so every read fetches the current instance after a test has changed the
     * session.
     */
    private val prefs get() = SharedPreferencesUtil.getInstance()

    /** Starts the app from the launcher, as the home screen does, and returns the screen it lands on. */
    private fun launch(): Activity = Screens.follow(Screens.open(Screens.launcherIntent()))

    @After
    fun closeScreens() = Screens.closeAll()

    /**
     * single() fails if there is no MainFragment or more than one.
     */
    private fun MainActivity.tabs() = supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()

    /**
     * Exactly one child fragment of the tab host must be visible; single() fails otherwise.
     */
    private fun MainActivity.shownTab(): Fragment = tabs().childFragmentManager.fragments.single { !it.isHidden }

    /** Whether a dialog holding the view [id] shows. */
    private fun dialogShows(id: Int) = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null }

    @Test
    fun theLauncherOpensLoginForANewUser() {
        Session.signedOut()
        assertTrue(launch() is LoginActivity)
    }

    @Test
    fun aPhoneAndCodeLoginOpensTheHomeTabAndKeepsTheSession() {
        Session.signedOut()
        val login = launch() as LoginActivity
        login.binding.etPhone.setText("13800000000")
        login.binding.sendVercodeBtn.performClick()
        // The code request is asynchronous, so the test waits for the success toast rather than
        // checking right after the click.
        Screens.waitUntil { lastToast() == app.getString(R.string.verification_code_sent_success_text) }
        assertFalse(login.binding.sendVercodeBtn.isEnabled)
        val countdown = login.binding.sendVercodeBtn.text.toString()
        // Some time may pass before the read, so the countdown text only has to match the string
        // for any count from 50 to 60 seconds.
        assertTrue(countdown, (50..60).any { app.getString(R.string.seconds_after_send, it) == countdown })

        login.binding.etPwd.setText("246810")
        login.binding.loginBtn.performClick()
        // the agreement is not ticked yet: the popup asks for it
        tapInDialog(R.id.agree_button)
        assertTrue(login.binding.cbReadPerson.isChecked)
        login.binding.loginBtn.performClick()
        // Login finishes asynchronously; the test waits until an activity start has been recorded
        // before following it.
        Screens.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val main = Screens.follow(login) as MainActivity
        // A successful login closes the login screen.
        assertTrue(login.isFinishing)
        assertTrue(prefs.getBoolean("isLogin"))
        assertTrue(prefs.getString("userToken", "").isNotEmpty())
        assertTrue(prefs.account.isNotEmpty())
        assertTrue(main.shownTab() is HomeDeviceFragment)
    }

    @Test
    fun anEmptyPhoneOrCodeIsRefused() {
        Session.signedOut()
        val login = launch() as LoginActivity
        login.binding.sendVercodeBtn.performClick()
        assertEquals(app.getString(R.string.please_enter_phone_number_text), lastToast())
        assertTrue(login.binding.sendVercodeBtn.isEnabled)
        login.binding.loginBtn.performClick()
        assertEquals(app.getString(R.string.please_enter_phone_number_text), lastToast())
        login.binding.etPhone.setText("13800000000")
        login.binding.loginBtn.performClick()
        assertEquals(app.getString(R.string.verification_code_cannot_be_empty_text), lastToast())
        // Waiting 300 ms before checking shows that the refusal is real, not just a late screen
        // start.
        Screens.settle(300)
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(prefs.getBoolean("isLogin"))
    }

    @Test
    fun theWeChatLoginEndsInItsFailureBranchWithoutTheWeChatApp() {
        Session.signedOut()
        val login = launch() as LoginActivity
        // The agreement is ticked first, so the click gets as far as the WeChat install check.
        login.binding.cbReadPerson.isChecked = true
        login.binding.wechatLogin.performClick()
        assertEquals(app.getString(R.string.please_install_wechat_client), lastToast())
        assertFalse(login.isFinishing)
    }

    /** WeChat (played here) hands its auth code back; WXEntryActivity's answer reaches the open (singleTask) login screen. */
    private fun weChatLogin(login: LoginActivity, code: String): Activity {
        val entry = WeChatApp.returnLoginCode(code)
        Screens.waitUntil { entry.isFinishing }
        InstrumentationRegistry.getInstrumentation()
            .callActivityOnNewIntent(login, entry.startedScreen(LoginActivity::class.java.name))
        return Screens.follow(login)
    }

    @Test
    fun aWeChatLoginWithoutABoundPhoneBindsOneAndOpensTheHomeTab() {
        Session.signedOut()
        val login = launch() as LoginActivity
        // the stand-in knows a WeChat user by the code; login/wx/bind has no phone for this one yet
        val code = "wx-code-${System.nanoTime()}"
        // The code is new on every run, so this WeChat user always has to go through the bind step
        // first.
        val bind = weChatLogin(login, code) as BindPhoneActivity

        bind.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        bind.findViewById<View>(R.id.sendVercodeBtn).performClick()
        bind.findViewById<EditText>(R.id.et_pwd).setText("246810")
        bind.findViewById<View>(R.id.loginBtn).performClick()
        // Binding finishes the bind screen, and only then is the next screen followed.
        Screens.waitUntil { bind.isFinishing }
        val main = Screens.follow(bind) as MainActivity
        assertTrue(prefs.getBoolean("isLogin"))
        assertTrue(prefs.getString("userToken", "").isNotEmpty())
        assertTrue(main.shownTab() is HomeDeviceFragment)

        // signed out, the same WeChat user now goes straight in with the session login/wx/bind gives
        Session.signedOut()
        // The same login screen and code are reused; this time no bind screen comes in between.
        assertTrue(weChatLogin(login, code) is MainActivity)
        assertTrue(prefs.getBoolean("isLogin"))
        assertTrue(prefs.getString("userToken", "").isNotEmpty())
    }

    @Test
    fun theMinorModeDialogShowsOnTheFirstLaunchOnlyAndOpensMinorMode() {
        Session.logIn()
        val main = launch() as MainActivity
        // On the first launch the minor-mode dialog shows, and starting minor mode opens its
        // screen.
        tapInDialog(R.id.btnStartMinorMode)
        assertTrue(Screens.follow(main) is MinorModeActivity)
        Screens.closeAll()

        // The second launch keeps the saved preferences, so the dialog has been marked as seen.
        launch() as MainActivity
        assertFalse(dialogShows(R.id.btnStartMinorMode))
    }

    @Test
    fun theBlindBoxPopupFollowsTheMinorModeDialogAndOpensItsPage() {
        Session.logIn()
        val main = launch() as MainActivity
        // Closing the minor-mode dialog with btnIKnow, without starting minor mode, lets the
        // blind-box popup show next.
        tapInDialog(R.id.btnIKnow)
        Screens.waitUntil { dialogShows(R.id.hdBgImg) }
        tapInDialog(R.id.hdBgImg)
        val page = Screens.follow(main) as WebViewActivity
        assertTrue(page.intent.getStringExtra("webview_url")!!.endsWith("/standin/page/blind-box"))
        assertEquals(app.getString(R.string.localized_open_blind_box), page.intent.getStringExtra("webview_title"))
        assertFalse(dialogShows(R.id.hdBgImg))
    }

    @Test
    fun theHomePageAsksOnceForAgeVerificationWhenTheServerWantsIt() {
        Session.logIn()
        // Marking the minor-mode dialog as seen means the agree_button dialog waited for is the
        // age check.
        prefs.putBoolean("has_seen_minor_mode_dialog", true)
        LocalServer().use { local ->
            val answers = Answers().also { local.server.dispatcher = it }
            // pageIdentityAuth.main_page true is what asks the home page to show the age check.
            answers.ok("common/commonLinks", """{"forceIdentityAuth":false,"pageIdentityAuth":{"main_page":true}}""")
            val main = launch() as MainActivity
            Screens.waitUntil { dialogShows(R.id.agree_button) }
            val verify = latestDialog().findViewById<TextView>(R.id.agree_button)
            assertEquals(app.getString(R.string.localized_verify_now), verify.text.toString())
            tapInDialog(R.id.agree_button)
            assertTrue(Screens.follow(main) is UserAgeVerificationActivity)
            Screens.closeAll()

            // shown once: the next start goes straight on
            launch() as MainActivity
            // Waiting for the second commonLinks request shows the absence of a dialog comes after
            // the server answered, not before.
            Screens.waitUntil { answers.sent("common/commonLinks").size == 2 }
            Screens.settle(300)
            assertFalse(dialogShows(R.id.agree_button))
        }
    }

    @Test
    fun aSessionTheServerEndedLogsOutToLogin() {
        Session.logIn()
        var ended = false
        // Logging out on the server directly ends the session there while the stored token stays
        // in preferences.
        Req.post("/moneu/android/user/logout", emptyMap<String, String>(), object : HttpCallback() {
            override fun onSuc(result: BaseResponse<*>?) {
                ended = true
            }

            override fun onFail(msg: String?) = error("user/logout: $msg")
        })
        Screens.waitUntil { ended }
        // the app still holds the session: it starts into the main shell, whose requests get 401
        assertTrue(launch() is LoginActivity)
        assertEquals(app.getString(R.string.login_loss_please_relogin_txt), lastToast())
        assertFalse(prefs.getBoolean("isLogin"))
        assertEquals("", prefs.getString("userToken", ""))
    }

    @Test
    fun anExclusiveCardLinkOpensTheCard() {
        Session.logIn()
        // The serial number is unique per run.
        val link = Uri.parse("moneu://openapp?serialNum=SN-${System.nanoTime()}")
        val card = Screens.follow(Screens.open(Intent(Intent.ACTION_VIEW, link)))
        assertTrue(card is ExclusiveCardActivity)
        // The card screen receives the link unchanged as its intent data.
        assertEquals(link, card.intent.data)
    }

    @Test
    fun theTabsSwitchAndTheMessagesTabCountsUnreadReplies() {
        // an account of its own, without the unread replies other tests leave
        Accounts.freshPhoneAccount()
        val main = launch() as MainActivity
        val bar = main.tabs().requireView()
        val badge = bar.findViewById<View>(R.id.unreadMsgTv)
        assertEquals(View.GONE, badge.visibility)
        // Each button is clicked in turn. The shown fragment must switch to the paired class and
        // the button must become selected. The list ends on the home tab.
        for ((button, tab) in listOf(
            R.id.loveTabBtn to AiFragment::class.java,
            R.id.msgTabBtn to AiMsgAndImFragment::class.java,
            R.id.myTabBtn to MyFragment::class.java,
            R.id.homeTabBtn to HomeDeviceFragment::class.java,
        )) {
            bar.findViewById<View>(button).performClick()
            assertEquals(tab, main.shownTab().javaClass)
            assertTrue(bar.findViewById<View>(button).isSelected)
        }

        // a character answers while the user is away from its chat: the reply counts as unread
        var said = false
        // The message goes to the character by its objectId while no chat screen is open.
        Req.post(
            "/moneu/android/chat/object",
            mapOf("chatContent" to "Are you there?", "chatType" to 1, "objectId" to "ai_1003"),
            object : HttpCallback() {
                override fun onSuc(result: BaseResponse<*>?) {
                    said = true
                }

                override fun onFail(msg: String?) = error("chat/object: $msg")
            }
        )
        Screens.waitUntil { said }
        // The reply and the unread count arrive later than the send, so this wait is longer.
        Screens.waitUntil(10_000) { badge.visibility == View.VISIBLE }
        assertTrue((badge as TextView).text.toString().toInt() > 0)
    }
}
