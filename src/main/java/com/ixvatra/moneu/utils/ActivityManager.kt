package com.ixvatra.moneu.utils

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The screens that registered themselves, oldest first; weakly held, so a screen that never
 * removes itself is not kept alive.
 */
class ActivityManager private constructor() {
    private val activities = ArrayList<WeakReference<Activity>>()

    companion object {
        @Volatile
        private var instance: ActivityManager? = null

        fun getInstance(context: Context): ActivityManager =
            instance ?: synchronized(this) { instance ?: ActivityManager().also { instance = it } }
    }

    @Synchronized
    fun addActivity(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
        activities.add(WeakReference(activity))
    }

    @Synchronized
    fun removeActivity(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }
}
