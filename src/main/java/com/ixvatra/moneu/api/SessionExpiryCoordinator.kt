/*
 * Handles a lost login at most once per three-second window, even across threads: it shows a
 * toast, logs out of the NIM IM service, clears preferences and the cached chat and profile
 * stores, then opens the login screen as a new task.
 */
package com.ixvatra.moneu.api

import android.content.Context
import android.content.Intent
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.data.ChatSessionStore
import com.ixvatra.moneu.data.UserProfileStore
import com.ixvatra.moneu.ui.LoginActivity
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import java.util.concurrent.atomic.AtomicLong

/**
 * 处理登录失效：3 秒内只处理一次，注销 IM、清除本地数据并跳转到登录页。
 */
internal object SessionExpiryCoordinator {
    private const val DUPLICATE_GUARD_MS = 3_000L
    private val lastHandledAtMs = AtomicLong(0L)

    fun handle(context: Context) {
        val now = System.currentTimeMillis()
        // Only the caller whose compare-and-set succeeds goes on. For example, if last is 10000, a
        // call at 12000 gives 2000 < 3000 and returns, while a call at 13000 takes the slot.
        while (true) {
            val last = lastHandledAtMs.get()
            if (now - last < DUPLICATE_GUARD_MS) return
            if (lastHandledAtMs.compareAndSet(last, now)) break
        }

        CustomToast.show(
            context,
            context.getString(AppResources.string.login_loss_please_relogin_txt)
        )
        NIMClient.getService(AuthService::class.java).logout()
        SharedPreferencesUtil.getInstance().clearAll()
        ChatSessionStore.clear()
        UserProfileStore.clear()
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops the existing
        // back stack.
        context.startActivity(
            Intent(context, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
