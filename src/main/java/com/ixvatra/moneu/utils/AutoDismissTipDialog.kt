/*
 * Shows a tip dialog that closes itself 3 seconds after appearing or when tapped. The Dialog is
 * built once during construction from a weakly held context and stays null if that context is gone
 * or its activity is finishing, in which case showing and dismissing do nothing. A main-looper
 * handler delivers message 0 after the delay and calls dismiss, and it holds this object only
 * weakly. dismiss and onDestroy remove that pending message so it cannot fire late, and the host
 * should call onDestroy when it goes away.
 */
package com.ixvatra.moneu.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.ixvatra.moneu.R
import java.lang.ref.WeakReference

class AutoDismissTipDialog(context: Context) {

    /**
     * Held weakly so this object does not keep an activity alive; once the context is cleared
     * nothing new is shown.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val handler: Handler = AutoDismissHandler(this)
    /**
     * Properties initialize in declaration order, so contextRef is already set when this runs.
     */
    private val dialog: Dialog? = createDialogIfValid()

    private fun createDialogIfValid(): Dialog? {
        val ctx = contextRef.get() ?: return null

        // A finishing or destroyed activity cannot host a new window, so no dialog is created.
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) {
            return null
        }

        val d = Dialog(ctx)

        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(R.layout.dialog_audio_tip)

        d.setCanceledOnTouchOutside(true)
        d.setCancelable(true)

        d.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.dimAmount = 0.28f
            lp.gravity = Gravity.CENTER
            attributes = lp
        }

        // Returning true consumes the gesture so the up event reaches this listener, and the tap
        // closes the tip.
        d.findViewById<View>(R.id.dialog_root)?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                d.dismiss()
            }
            true
        }

        return d
    }

    fun showWithAutoDismiss() {
        val ctx = contextRef.get() ?: return
        // Checked again because the activity may have finished since construction.
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) {
            return
        }

        dialog?.let { d ->
            if (!d.isShowing) {
                d.show()
                d.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Any earlier message 0 is dropped before scheduling the 3000 ms auto-dismiss.
                handler.removeMessages(0)
                handler.sendEmptyMessageDelayed(0, 3000L)
            }
        }
    }

    fun dismiss() {
        // Cancels the pending auto-dismiss so a manual close is not followed by a stray one.
        handler.removeMessages(0)
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun onDestroy() {
        dismiss()
        handler.removeCallbacksAndMessages(null)

        dialog?.window?.decorView?.rootView?.parent?.requestLayout()
    }

    /**
     * Declared nested rather than inner and holding a weak reference, so a queued message does not
     * keep the dialog alive; if it has been collected the message is ignored.
     */
    class AutoDismissHandler(dialog: AutoDismissTipDialog) : Handler(Looper.getMainLooper()) {
        private val dialogRef: WeakReference<AutoDismissTipDialog> = WeakReference(dialog)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            dialogRef.get()?.let {
                if (msg.what == 0) {
                    it.dismiss()
                }
            }
        }
    }
}
