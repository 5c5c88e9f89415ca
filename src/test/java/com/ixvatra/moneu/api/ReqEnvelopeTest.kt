/*
 * Sends requests through Req.get and Req.post to a LocalServer and records which Response callback
 * runs, with what value, to pin down how Req maps the reply envelope, HTTP 401 and cookies. Each
 * request is followed by LocalServer.awaitMain, because Req delivers its callbacks on the main
 * looper, which runs only while the test idles it. The session lives in SharedPreferencesUtil
 * (userToken and account), so the cookie test clears it first, and the 401 test stores one so that
 * the forced logout can be seen.
 */
package com.ixvatra.moneu.api

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.UnreadMessage
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Type

/**
 * Req's envelope and session rules, through Req.get/post against a local server.
 */
@RunWith(RobolectricTestRunner::class)
class ReqEnvelopeTest {
    /**
     * Req hands this context to the callbacks, so a forced logout starts its activity from the
     * application, where the 401 case looks for it.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Records which callback ran, with what. */
    private inner class Recorder : Response<UnreadMessage>(context) {
        var result: UnreadMessage? = null
        var failed: String? = null
        var unauthorized: String? = null
        var forwardUn401 = false
        // A request counts as answered once any of the three callbacks has run; awaitMain polls
        // this.
        val done get() = result != null || failed != null || unauthorized != null

        // The anonymous TypeToken subclass keeps the generic type so that the envelope is parsed
        // as UnreadMessage.
        override fun getType(): Type = object : TypeToken<UnreadMessage>() {}.type
        override fun success(result: UnreadMessage) { this.result = result }
        override fun fail(msg: String) { failed = msg }
        override fun un401(msg: String) {
            unauthorized = msg
            // Only the logout case forwards to the base un401, which the assertions show clears
            // the stored token and account and opens LoginActivity; other cases keep the session
            // untouched.
            if (forwardUn401) super.un401(msg)
        }
    }

    /**
     * One answer is queued per request; MockWebServer serves queued answers in order, so each post
     * gets the reply queued just before it.
     */
    private fun post(server: LocalServer, answer: MockResponse): Recorder {
        server.server.enqueue(answer)
        val recorder = Recorder()
        Req.post("/moneu/android/chat/getMessageStatus", BaseResult(), recorder)
        LocalServer.awaitMain { recorder.done }
        return recorder
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    @Test
    fun envelopeCodesReachTheirCallbacks() {
        // Read from resources, so the check holds whatever text the string has.
        val netError = context.getString(R.string.request_net_error_txt)
        LocalServer().use { server ->
            // code 0: success, with the payload parsed
            val ok = post(server, json("""{"code":0,"message":"","data":{"unreadMsgCount":7}}"""))
            assertEquals(7, ok.result!!.data.unreadMsgCount)
            assertNull(ok.failed)

            // any other code: fail with the server's message
            val refused = post(server, json("""{"code":500,"message":"busy"}"""))
            assertEquals("busy", refused.failed)
            assertNull(refused.result)

            // a body that isn't the envelope: fail with the network error text
            val garbage = post(server, json("<html>oops</html>"))
            assertEquals(netError, garbage.failed)

            // an empty body: the same
            assertEquals(netError, post(server, json("")).failed)

            // HTTP 401: un401 without a message
            val http401 = post(server, MockResponse().setResponseCode(401))
            // An HTTP-level 401 carries no envelope, so un401 gets an empty message.
            assertEquals("", http401.unauthorized)

            // code 401 in the body: un401 with the message, and the forced logout
            SharedPreferencesUtil.getInstance(context).putString("userToken", "t1")
            // Token and account are set first so that their clearing by the logout can be
            // asserted.
            SharedPreferencesUtil.getInstance().saveAccount("42")
            server.server.enqueue(json("""{"code":401,"message":"expired"}"""))
            val logout = Recorder().apply { forwardUn401 = true }
            Req.post("/moneu/android/chat/getMessageStatus", BaseResult(), logout)
            LocalServer.awaitMain { logout.done }
            assertEquals("expired", logout.unauthorized)
            assertEquals("", SharedPreferencesUtil.getInstance().getString("userToken", ""))
            assertEquals("", SharedPreferencesUtil.getInstance().getAccount())
            // The shadow of the application, not of an activity, holds the LoginActivity intent,
            // since the callback was built with the application context.
            val next = shadowOf(context as android.app.Application).nextStartedActivity
            assertEquals("com.ixvatra.moneu.ui.LoginActivity", next.component!!.className)
        }
    }

    @Test
    fun cookiesAreKeptByGetAlwaysAndByPostOnlyWithoutASession() {
        val prefs = SharedPreferencesUtil.getInstance(context)
        // With an empty token the first POST counts as having no session, so its Set-Cookie values
        // are stored.
        prefs.putString("userToken", "")
        prefs.saveAccount("")
        val ok = """{"code":0,"message":"","data":{"unreadMsgCount":0}}"""
        LocalServer().use { server ->
            // POST without a stored token: the session cookies are stored
            post(server, json(ok).addHeader("Set-Cookie", "SESS=abc; Path=/").addHeader("Set-Cookie", "user_id=42; Path=/"))
            assertEquals("abc", prefs.getString("userToken", ""))
            assertEquals("42", prefs.getAccount())
            // takeRequest removes the first recorded request, so the next takeRequest returns the
            // second POST.
            server.server.takeRequest()

            // POST with a stored token: the request carries it, and new cookies are ignored
            post(server, json(ok).addHeader("Set-Cookie", "SESS=zzz; Path=/"))
            // The Cookie header is built from the stored token and account as "SESS=<token>;
            // user_id=<account>", and SESS=zzz is not stored.
            assertEquals("SESS=abc; user_id=42", server.server.takeRequest().getHeader("Cookie"))
            assertEquals("abc", prefs.getString("userToken", ""))

            // GET stores whatever the server sets, session or not
            server.server.enqueue(json(ok).addHeader("Set-Cookie", "SESS=fresh; Path=/"))
            val recorder = Recorder()
            Req.get("/moneu/android/common/openScreen", recorder)
            LocalServer.awaitMain { recorder.done }
            assertTrue(recorder.result != null)
            // Confirms the request went out as GET, the method whose cookies are stored even with
            // a session present.
            assertEquals("GET", server.server.takeRequest().method)
            assertEquals("fresh", prefs.getString("userToken", ""))
        }
    }

    @Test
    fun callbackFormsShareTheEnvelopeRules() {
        LocalServer().use { server ->
            // ReqCallback: data parsed as T on code 0, the message on any other code
            server.server.enqueue(json("""{"code":0,"message":"","data":[{"unreadMsgCount":3}]}"""))
            var list: List<Map<String, Any>>? = null
            Req.post("/x", BaseResult(), object : ReqCallback<List<Map<String, Any>>>(context) {
                override fun onSuccess(data: List<Map<String, Any>>) { list = data }
            })
            LocalServer.awaitMain { list != null }
            // Gson reads JSON numbers into a Map<String, Any> as Double, hence 3.0 and not 3.
            assertEquals(3.0, list!![0]["unreadMsgCount"])

            server.server.enqueue(json("""{"code":7,"message":"no"}"""))
            var error: String? = null
            Req.post("/x", BaseResult(), object : ReqCallback<String>(context) {
                override fun onError(msg: String) { error = msg }
            })
            LocalServer.awaitMain { error != null }
            assertEquals("no", error)

            // HttpCallback: the envelope, whose data convertArr reads from an object's array
            server.server.enqueue(json("""{"code":0,"message":"","data":{"products":[{"unreadMsgCount":5}]}}"""))
            var counts: List<Int>? = null
            Req.post("/x", BaseResult(), object : HttpCallback() {
                override fun onSuc(result: com.ixvatra.moneu.data.BaseResponse<*>?) {
                    counts = result!!.convertArr(com.ixvatra.moneu.data.UnreadMessageData::class.java).map { it.unreadMsgCount }
                }
                override fun onFail(msg: String?) {}
            })
            LocalServer.awaitMain { counts != null }
            assertEquals(listOf(5), counts)

            // lambda form: the whole envelope, checked with checkSuccess
            server.server.enqueue(json("""{"code":9,"message":"later"}"""))
            var answer: UnreadMessage? = null
            // The lambda form receives the envelope even when the code is not 0, so the caller
            // checks it with checkSuccess.
            Req.post<BaseResult, UnreadMessage>("/x", BaseResult()) { answer = it }
            LocalServer.awaitMain { answer != null }
            assertFalse(Req.checkSuccess(context, answer!!))
            assertEquals(9, answer!!.code)
            assertEquals("later", answer!!.message)
        }
    }
}
