/*
 * Shows a splash screen, waits 500 ms, then opens the main screen if the stored "isLogin" flag is
 * true or the login screen if it is not, and closes itself. onCreate inflates the layout and calls
 * checkLoginStatus, which schedules one delayed navigation on the main-thread handler. The pending
 * task is kept in splashRunnable so a restart or onDestroy can remove it. getOpenScreen sends a
 * request whose success and failure both restart that timer.
 */
package com.ixvatra.moneu

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.OpenScreen
import com.ixvatra.moneu.databinding.ActivitySplashBinding
import com.ixvatra.moneu.ui.BaseActivity
import com.ixvatra.moneu.ui.LoginActivity
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import java.lang.reflect.Type

class SplashActivity : BaseActivity() {
    private lateinit var binding: ActivitySplashBinding
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds before navigation.
     */
    private val SPLASH_DELAY = 500L
    private var splashRunnable: Runnable? = null

    private fun cancelSplashTimer() {
        splashRunnable?.let {
            mainHandler.removeCallbacks(it)
            splashRunnable = null
        }
    }

    private fun checkLoginStatus() {
        if (!SharedPreferencesUtil.getInstance().getBoolean("isLogin")) {
            loadDefaultSplash()
            startSplashTimer()
            return
        }
        startSplashTimer()
    }

    private fun getOpenScreen() {
        // Both outcomes restart the timer, so navigation happens 500 ms after the response
        // arrives; only a failure also loads the default splash.
        val r: Response<OpenScreen> = object : Response<OpenScreen>(this) {
            override fun success(t: OpenScreen) {
                startSplashTimer()
            }

            override fun fail(msg: String) {
                super.fail(msg)
                loadDefaultSplash()
                startSplashTimer()
            }

            override fun getType(): Type {
                return object : TypeToken<OpenScreen?>() {}.type
            }
        }
        Req.get("/moneu/android/common/openScreen", r)
    }

    private fun loadDefaultSplash() {
    }

    private fun navigateToNextScreen() {
        // The flag is read when the timer fires, not when it was scheduled, so the value at that
        // moment picks the target.
        val isLogin = SharedPreferencesUtil.getInstance().getBoolean("isLogin")
        if (isLogin) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        // Closing the splash keeps Back from returning to it.
        finish()
    }

    private fun startSplashTimer() {
        // Cancelling first keeps one pending navigation: calls at 0 and 300 ms navigate once, at
        // 800 ms.
        cancelSplashTimer()
        val task = Runnable { navigateToNextScreen() }
        splashRunnable = task
        mainHandler.postDelayed(task, SPLASH_DELAY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A second launcher start while the app is already running just closes this instance
        if (!isTaskRoot && intent !=null && intent.action == Intent.ACTION_MAIN && intent.hasCategory(Intent.CATEGORY_LAUNCHER)){
            finish()
            return
        }
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        checkLoginStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending task so no screen is started after this activity is destroyed.
        cancelSplashTimer()
    }
}
