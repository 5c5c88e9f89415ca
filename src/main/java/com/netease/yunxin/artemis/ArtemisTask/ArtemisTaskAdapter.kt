/*
 * Routes many unrelated callback interfaces through one adapter whose behaviour depends on the
 * runtime type of target and, in a few methods, on kind. Each callback casts target to the type it
 * needs, so a mismatched target fails only when that callback runs. HTTP callbacks resume a
 * suspended coroutine with a body or an error. Upload callbacks build a JSON summary from a
 * YXArtemisFile and pass it to ArtemisReporter. Menu callbacks forward to an action bar's window
 * callback or to listeners held by an ActionMenuView, while other methods log profile-installer
 * results, store window insets or give fixed subtitle timing.
 */
package com.netease.yunxin.artemis.ArtemisTask

import actionbar.ToolbarActionBar
import actionbar.ToolbarMenuClickListener
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.profileinstaller.ProfileInstallReceiver

import com.alipay.sdk.app.PayTask
import com.netease.yunxin.artemis.Artemis.ArtemisReporter
import com.ttnet.org.chromium.net.impl.J_2
import com.ttnet.org.chromium.net.impl.T_2
import com.ttnet.org.chromium.net.impl.W_2

import crypto.CryptoConfig
import dispatch.DispatchRunnable
import drm.EventDispatcher
import drm.SessionError
import errors.HttpStatusException

import http.Call
import http.CallAdapter
import http.Callback
import http.HttpCall
import http.Invocation
import http.Response

import insets.InsetsHolder

import java.io.IOException
import java.io.Serializable
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.net.URL
import java.net.URLConnection
import java.nio.channels.Channels
import java.util.Collections
import java.util.UUID

import kotlinx.coroutines.CancellableContinuation

import listener.ExceptionListener
import loading.LoadingCallback
import media.MediaConstants

import menu.MenuBuilder
import menu.MenuCallback

import org.json.JSONObject

import profile.DiagnosticsCallback
import profile.InstallerState
import subtitle.Subtitle
import upload.UploadCallback
import util.Assertions
import widget.MenuItemClickListener

/**
 * One implementation shared by several callbacks; [kind] selects the behaviour where a
 * callback serves more than one owner, and [target] is the object it works on.
 */
class ArtemisTaskAdapter : LoadingCallback, W_2, DiagnosticsCallback, Callback, CallAdapter, MenuCallback,
    OnApplyWindowInsetsListener, MenuItemClickListener, Subtitle, UploadCallback, ExceptionListener {
    /**
     * Set once at construction and read by the one-argument constructor, onMenuModeChange,
     * onMenuItemSelected and run, where 22, 9 and 2 select their special branches.
     */
    @JvmField
    val kind: Int

    /**
     * Every method that uses target casts it with no null check, so those methods throw while it
     * is null.
     */
    @JvmField
    var target: Any? = null

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Only valid when target is a PayTask.
     */
    override fun onDismiss() {
        (target as PayTask).dismissLoading()
    }

    /**
     * Only kind 22 gets a target here, a new InstallerState; any other kind leaves target null
     * until it is assigned.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            22 -> target = InstallerState()
        }
    }

    /**
     * The single cue list starts at time 0, so a negative time gives index 0 as the next event and
     * any later time gives -1 because no event remains.
     */
    override fun getNextEventTimeIndex(timeUs: Long): Int {
        return if (timeUs < 0) 0 else -1
    }

    fun onStateUpdated(state: EventDispatcher?) {
    }

    fun getResult(): CryptoConfig? {
        return null
    }

    /**
     * The target must already be a Type, which this CallAdapter reports as its response type.
     */
    override fun responseType(): Type {
        return target as Type
    }

    /**
     * Maps a result code to its name; an unlisted code such as 9 logs an empty message.
     */
    override fun onResultReceived(code: Int, data: Serializable?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 log at error level with data cast to Throwable, so data must then be
        // null or a Throwable; any other code logs at debug level, and the code is passed on
        // either way.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * Only index 0 exists, matching getEventTimeCount returning 1; any other index fails the
     * assertion.
     */
    override fun getEventTime(index: Int): Long {
        Assertions.checkArgument(index == 0)
        return 0L
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
        when (kind) {
            9 -> {
                // Kind 9 works on the action bar's window callback: a showing overflow menu
                // reports the panel closed; otherwise the panel is reported opened only when
                // onPreparePanel accepts it.
                val actionBar = target as ToolbarActionBar
                val overflowShowing = actionBar.decorToolbar.toolbar.isOverflowMenuShowing()
                val windowCallback = actionBar.windowCallback
                // 108 is the support action bar panel, 0 the options panel
                if (overflowShowing) {
                    windowCallback.onPanelClosed(108, menu)
                } else if (windowCallback.onPreparePanel(0, null as View?, menu)) {
                    windowCallback.onMenuOpened(108, menu)
                }
            }

            else -> {
                // Other kinds delegate to the MenuCallback in the ActionMenuView's v field and do
                // nothing when it is null.
                val callback: MenuCallback? = (target as ActionMenuView).v
                callback?.onMenuModeChange(menu)
            }
        }
    }

    /**
     * The awaiting coroutine resumes by throwing t.
     */
    override fun onFailure(call: Call, t: Throwable) {
        (target as CancellableContinuation<Any?>).resumeWith(Result.failure(t))
    }

    override fun onUploadSuccess(code: Int, url: URL?, body: ByteArray?) {
        val file = target as YXArtemisFile
        val currentTimeMillis = System.currentTimeMillis()
        val json = JSONObject()
        var response: String?
        try {
            file.mCode = code
            json.put("code", code)
            json.put("objectName", file.objectName)
            json.put("bucket", file.bucket)
            // Ordinals 0, 1 and 2 map to nos, aws and oss; any other ordinal writes an empty type.
            val ordinal = file.storageType.ordinal
            response = ""
            json.put(
                "type",
                when (ordinal) {
                    0 -> "nos"
                    1 -> "aws"
                    2 -> "oss"
                    else -> ""
                }
            )
            // Elapsed milliseconds since file.startMill, for example start 1000 and now 1450 gives
            // 450.
            json.put("cost_time", currentTimeMillis - file.startMill)
            json.put("file_size", file.fileSize)
            if (body != null) {
                // Decoded with the platform default charset; with no body the response stays an
                // empty string.
                response = String(body)
            }
        } catch (e: Throwable) {
            response = null
        }
        ArtemisReporter.getInstance().report(file, response, json.toString(), file.mReportAddr)
    }

    override fun onDiagnosticReceived() {
        Log.d(
            "ProfileInstaller",
            "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
        )
    }

    /**
     * Every non-negative time gets the whole cue list and earlier times get an empty list.
     */
    override fun getCues(timeUs: Long): List<Any?> {
        if (timeUs >= 0L) {
            return target as List<Any?>
        }
        return Collections.EMPTY_LIST
    }

    /**
     * Returns the call as given.
     */
    override fun adapt(call: HttpCall): Call {
        return call
    }

    override fun getEventTimeCount(): Int {
        return 1
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        when (kind) {
            // Kind 9 never handles item selection.
            9 -> return false
            else -> {}
        }
        // Other kinds treat the listener in field A as another ArtemisTaskAdapter whose target is
        // a Toolbar.
        val listener: MenuItemClickListener? = (target as ActionMenuView).A
        if (listener != null) {
            val toolbar = (listener as ArtemisTaskAdapter).target as Toolbar
            // Menu providers are tried in order and the first that returns true ends the search.
            val iterator = toolbar.G.b.iterator()
            var handled = false
            while (iterator.hasNext()) {
                if ((iterator.next() as MenuProvider).onMenuItemSelected(item)) {
                    handled = true
                    break
                }
            }
            if (handled) {
                return true
            }
            // Unhandled items fall back to the toolbar's click listener, which passes the item to
            // the wrapped window callback with feature id 0.
            val clickListener = toolbar.I
            if (clickListener != null) {
                return (clickListener as ToolbarMenuClickListener).actionBar.windowCallback.wrapped
                    .onMenuItemSelected(0, item)
            }
            return false
        }
        return false
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // The holder takes a(), b() and c() as its left, top and right insets and is refreshed;
        // the insets are returned unchanged, not consumed.
        val left = insets.a()
        val holder = target as InsetsHolder
        holder.leftInset = left
        holder.topInset = insets.b()
        holder.rightInset = insets.c()
        holder.updateInsets()
        return insets
    }

    override fun onException(context: Throwable?) {}

    override fun onResponse(
        call: Call,
        response: Response,
    ) {
        // Each path resumes the continuation exactly once and then returns.
        val successful = response.rawResponse.isSuccessful()
        val continuation = target as CancellableContinuation<Any?>
        if (successful) {
            val body = response.body
            // A successful response with a null body becomes an error naming the service method
            // from the Invocation tag, for example Response from Api.getUser was null but response
            // body type was declared as non-null.
            if (body == null) {
                val tags = call.request().tags
                val invocation = if (tags == null) {
                    null
                } else {
                    Invocation::class.java.cast(tags[Invocation::class.java])
                }
                val method: Method = invocation!!.method
                val declaringClass = method.declaringClass
                val message = "Response from " + declaringClass.name + "." + method.name +
                        " was null but response body type was declared as non-null"
                continuation.resumeWith(Result.failure(KotlinNullPointerException(message)))
                return
            }
            continuation.resumeWith(Result.success(body))
            return
        }
        // Any unsuccessful status fails with HttpStatusException, for example status 404 gives the
        // message HTTP 404 null.
        val message = "HTTP " + response.rawResponse.code + " null"
        continuation.resumeWith(Result.failure(HttpStatusException(message)))
    }

    fun getTarget(): SessionError {
        return target as SessionError
    }

    @Throws(IOException::class)
    override fun run() {
        // Kind 2 calls w on the request from the J_2 target; other kinds treat target as T_2.
        when (kind) {
            2 -> {
                val request = (target as J_2).c
                request.d.w(request, request.e)
            }

            else -> {
                val sink = target as T_2
                // The connection is opened and its output channel made only on the first run;
                // later runs reuse j.
                if (sink.j == null) {
                    val connection: URLConnection = sink.h
                    connection.setDoOutput(true)
                    connection.connect()
                    val output = connection.getOutputStream()
                    sink.k = output
                    sink.j = Channels.newChannel(output)
                }
                // a is reset to 0 before a DispatchRunnable of kind 29 wrapping this adapter is
                // handed to d.
                sink.a.set(0)
                sink.d(DispatchRunnable(29, this))
            }
        }
    }

    /**
     * Returns the nil UUID whatever the target.
     */
    fun getUuid(): UUID {
        return MediaConstants.UUID_NIL
    }

    fun getState(): Int {
        return 1
    }

    fun onStateChanged(state: EventDispatcher?) {}

    /**
     * Builds the same summary as onUploadSuccess, plus failed_msg.
     */
    override fun onUploadFailed(code: Int, message: ByteArray?) {
        val file = target as YXArtemisFile
        val currentTimeMillis = System.currentTimeMillis()
        val json = JSONObject()
        try {
            file.mCode = code
            json.put("code", code)
            json.put("objectName", file.objectName)
            json.put("bucket", file.bucket)
            val ordinal = file.storageType.ordinal
            json.put(
                "type",
                when (ordinal) {
                    0 -> "nos"
                    1 -> "aws"
                    2 -> "oss"
                    else -> ""
                }
            )
            json.put("cost_time", currentTimeMillis - file.startMill)
            json.put("file_size", file.fileSize)
            // A null message makes this throw, which the catch absorbs, so failed_msg is left out.
            json.put("failed_msg", String(message!!))
        } catch (e: Throwable) {
            // the failure is reported even if the payload is incomplete
        }
        // The fixed text task_failed is reported in place of a server response.
        ArtemisReporter.getInstance().report(file, "task_failed", json.toString(), file.mReportAddr)
    }

    /**
     * Rejects every string, null included.
     */
    fun accepts(str: String?): Boolean {
        return false
    }
}
