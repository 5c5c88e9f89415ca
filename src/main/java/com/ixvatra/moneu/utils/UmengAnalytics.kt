/*
 * Starts Umeng analytics only after privacy consent, and only in the app's main process.
 * initIfPrivacyGranted and grantPrivacyConsent submit the grant and call initialize, which sets
 * the initialized flag. signIn, signOut and trackEvent do nothing until that flag is set, so
 * events sent before initialization are dropped and not queued. The consent choice is kept in
 * shared preferences under one key, which later launches read.
 */
package com.ixvatra.moneu.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.concurrent.atomic.AtomicBoolean

object UmengAnalytics {
    private const val APP_KEY = "YOUR_UMENG_APP_KEY"
    private const val CHANNEL = "Android"
    private const val PRIVACY_GRANTED_KEY = "umeng_privacy_granted"

    /**
     * Only initialize sets this, through compareAndSet. Nothing resets it, so it stays true for
     * the life of the process.
     */
    private val initialized = AtomicBoolean(false)

    @JvmStatic
    fun preInit(context: Context) {
        if (!isMainProcess(context)) return
        UMConfigure.preInit(context.applicationContext, APP_KEY, CHANNEL)
    }

    @JvmStatic
    fun initIfPrivacyGranted(context: Context) {
        if (!isMainProcess(context)) return
        val prefs = SharedPreferencesUtil.getInstance(context)
        val isLogin = prefs.getBoolean("isLogin", false)
        // A stored consent or denial decides. A logged-in user is treated as having consented if
        // the consent flag was never stored.
        val shouldInitialize = prefs.getBoolean(PRIVACY_GRANTED_KEY, isLogin)
        if (!shouldInitialize) return

        UMConfigure.submitPolicyGrantResult(context.applicationContext, true)
        initialize(context)
        // Runs after initialize so the initialized check inside signIn passes. A blank id from
        // currentUserId makes the call do nothing.
        signIn(currentUserId(prefs))
    }

    @JvmStatic
    fun grantPrivacyConsent(context: Context) {
        if (!isMainProcess(context)) return
        SharedPreferencesUtil.getInstance(context).putBoolean(PRIVACY_GRANTED_KEY, true)
        UMConfigure.submitPolicyGrantResult(context.applicationContext, true)
        initialize(context)
    }

    @JvmStatic
    fun denyPrivacyConsent(context: Context) {
        if (!isMainProcess(context)) return
        SharedPreferencesUtil.getInstance(context).putBoolean(PRIVACY_GRANTED_KEY, false)
        // Only records the denial. If the SDK was already initialized in this process, it stays
        // initialized.
        UMConfigure.submitPolicyGrantResult(context.applicationContext, false)
    }

    @JvmStatic
    fun signIn(userId: String) {
        if (!initialized.get() || userId.isBlank()) return
        MobclickAgent.onProfileSignIn(userId)
    }

    @JvmStatic
    fun signOut() {
        if (!initialized.get()) return
        MobclickAgent.onProfileSignOff()
    }

    @JvmStatic
    fun trackEvent(
        context: Context,
        eventId: String,
        key: String,
        value: Any,
    ) {
        // The single pair always makes a non-empty map, so this overload always takes the
        // onEventObject branch.
        trackEvent(context, eventId, mapOf(key to value))
    }

    @JvmStatic
    fun trackEvent(
        context: Context,
        eventId: String,
        attributes: Map<String, Any> = emptyMap(),
    ) {
        if (!initialized.get() || eventId.isBlank()) return
        val appContext = context.applicationContext
        if (attributes.isEmpty()) {
            MobclickAgent.onEvent(appContext, eventId)
        } else {
            MobclickAgent.onEventObject(appContext, eventId, HashMap(attributes))
        }
    }

    private fun initialize(context: Context) {
        if (!isMainProcess(context)) return
        // Only the first caller changes false to true and carries on. Repeat or concurrent calls
        // return here, so UMConfigure.init runs at most once per process.
        if (!initialized.compareAndSet(false, true)) return

        UMConfigure.setLogEnabled(false)
        UMConfigure.init(
            context.applicationContext,
            APP_KEY,
            CHANNEL,
            1,
            null,
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // The flag is already true at this point, so this event passes the check in trackEvent and
        // is sent.
        trackEvent(
            context,
            "app_start",
            mapOf("build_type" to "release"),
        )
    }

    private fun currentUserId(prefs: SharedPreferencesUtil): String {
        val userId = DebugUserAuth.savedUserId()
        if (userId.isNotBlank()) return userId
        return prefs.account
    }

    private fun isMainProcess(context: Context): Boolean {
        val processName =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // API 28 and later read the process name directly. Older versions search the
                // running processes for this pid.
                Application.getProcessName()
            } else {
                val activityManager =
                    context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                activityManager?.runningAppProcesses
                    ?.firstOrNull { it.pid == Process.myPid() }
                    ?.processName
            }
        // If the name cannot be found, the process counts as main and the SDK calls still run.
        return processName == null || processName == context.packageName
    }
}
