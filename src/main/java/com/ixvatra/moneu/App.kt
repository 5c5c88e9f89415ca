package com.ixvatra.moneu

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.ixvatra.moneu.utils.ChatNotificationUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.ixvatra.moneu.utils.UmengAnalytics

/**
 * The Application: everything the screens expect to be ready before the first of them starts.
 */
class App : Application() {

    companion object {
        lateinit var instance: App

        /**
         * Set from the user profile and the member centre; screens read it to gate member-only content.
         */
        var isMember = false

        /**
         * The voice picked in the voice lists, read when an AI is created or edited.
         */
        var voiceCode: String? = null
        var voiceName: String? = null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The no-argument getInstance() throws until this has run once.
        SharedPreferencesUtil.getInstance(this)
        // Pre-init is allowed before consent; the full init waits for it (or a stored login).
        UmengAnalytics.preInit(this)
        UmengAnalytics.initIfPrivacyGranted(this)
        // IM settings only; MainActivity starts the SDK with initSDK() and logs the user in.
        NIMClient.config(this, null, SDKOptions())
        // Chat notifications post to this channel, which Android 8 and later need before they show any.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ChatNotificationUtils.createChatNotificationChannel(this)
        // A screen coming back to the front lets the audio service drop a session nobody uses.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = onResumeCallback(true)
            override fun onActivityPaused(activity: Activity) = onResumeCallback(false)
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }
}
