/*
 * Asks for confirmation before an action that would conflict with running audio. intercept treats
 * playback as active when the service snapshot has a session or BLEConnectV2 reports owning audio
 * control, and in that case shows a dialog whose confirm path ends the session and reruns the
 * action only once the stop is reported. showSwitchConfirmation builds, shows and sizes that
 * dialog on its own, so other callers can reuse it with their own text.
 */
package com.ixvatra.moneu.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.service.AudioReactiveService
import androidx.appcompat.app.AlertDialog

object AudioControlHandoff {
    /**
     * Returns true when the dialog has taken over and the caller must not proceed, and false when
     * nothing is playing so the caller continues directly; retry never runs synchronously here.
     */
    fun intercept(activity: Activity, retry: () -> Unit): Boolean {
        val playbackActive = AudioReactiveService.snapshot.hasSession ||
            BLEConnectV2.getInstance().isAudioControlOwned()
        if (!playbackActive) return false

        // Stop the running audio session first, then retry the original action.
        showSwitchConfirmation(
            activity,
            R.string.audio_switch_title,
            R.string.audio_switch_message,
            R.string.audio_keep_running,
        ) {
            AudioReactiveService.end { stopped ->
                if (activity.isFinishing || activity.isDestroyed) return@end
                if (stopped) {
                    retry()
                } else {
                    CustomToast.show(activity, activity.getString(R.string.audio_stop_unconfirmed))
                }
            }
        }
        return true
    }

    fun showSwitchConfirmation(
        activity: Activity,
        titleRes: Int,
        messageRes: Int,
        cancelRes: Int,
        onConfirm: () -> Unit,
    ): AlertDialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_initiated_remote, null)
        val dialog = AlertDialog.Builder(activity, R.style.AdDialogStyle)
            .setView(view)
            .create()
        view.findViewById<TextView>(R.id.tv_title).setText(titleRes)
        view.findViewById<TextView>(R.id.tv_message).setText(messageRes)
        view.findViewById<TextView>(R.id.cancel_button).run {
            setText(cancelRes)
            setOnClickListener { dismissDialog(dialog) }
        }
        view.findViewById<TextView>(R.id.confirm_button).run {
            setText(R.string.audio_switch_confirm)
            setOnClickListener { dismissAndConfirm(dialog, onConfirm) }
        }
        // Only outside taps are disabled here; the buttons are the intended way to close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // Sized after show() so the dialog's own sizing on show does not replace it.
        dialog.window?.run {
            setDimAmount(0.36f)
            val metrics = activity.resources.displayMetrics
            // Width is the screen width minus 64dp: 1080 px at density 3.0 gives 1080 - 192 = 888
            // px, and height wraps the content.
            setLayout((metrics.widthPixels - (64 * metrics.density).toInt()), WindowManager.LayoutParams.WRAP_CONTENT)
        }
        return dialog
    }

    /**
     * Dismisses first so the dialog is gone before confirm starts any new UI.
     */
    private fun dismissAndConfirm(dialog: AlertDialog, confirm: () -> Unit) {
        dialog.dismiss()
        confirm()
    }

    private fun dismissDialog(dialog: AlertDialog) {
        dialog.dismiss()
    }
}
