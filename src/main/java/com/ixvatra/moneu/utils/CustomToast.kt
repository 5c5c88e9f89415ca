package com.ixvatra.moneu.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.ixvatra.moneu.databinding.CustomToastLayoutBinding

/**
 * The app's toast: the message in custom_toast_layout, centred on screen. A new toast replaces the
 * one still showing, and calls from other threads are posted to the main thread.
 */
object CustomToast {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var current: Toast? = null

    @JvmStatic
    @JvmOverloads
    fun show(context: Context, msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        if (msg.isNullOrEmpty()) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { show(context, msg, duration) }
            return
        }
        val appContext = context.applicationContext ?: context
        val binding = CustomToastLayoutBinding.inflate(LayoutInflater.from(appContext))
        binding.toastText.text = msg
        current?.cancel()
        current = Toast(appContext).apply {
            @Suppress("DEPRECATION")
            view = binding.root
            setGravity(Gravity.CENTER, 0, 0)
            this.duration = if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        }
        current?.show()
    }
}
