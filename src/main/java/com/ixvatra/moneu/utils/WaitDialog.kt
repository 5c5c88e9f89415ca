/*
 * Shows a centered wait dialog with a message, which the user cannot cancel, and keeps it in a
 * single shared field. show first dismisses any earlier dialog, so the field refers to at most one
 * dialog at a time. dismiss closes that dialog and always clears the field.
 */
package com.ixvatra.moneu.utils

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.ixvatra.moneu.R

object WaitDialog {
    /**
     * Holds the dialog, and through it the Context passed to show, until dismiss clears it.
     */
    private var dialog: Dialog? = null

    fun show(
        context: Context,
        message: String,
    ) {
        dismiss() // 确保之前的弹窗已关闭

        // 使用 LayoutInflater 加载布局资源
        val view =
            LayoutInflater
                .from(context)
                .inflate(R.layout.layout_wait_dialog, null)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        tvMessage.text = message

        // 创建 Dialog，并进行一些基础配置
        dialog =
            Dialog(context, R.style.WaitDialogStyle).apply {
                setContentView(view)
                setCancelable(false) // 禁止点击外部取消
                setCanceledOnTouchOutside(false)
                show()
                // 居中显示
                window?.apply {
                    setLayout(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                    )
                    setGravity(Gravity.CENTER)
                }
            }
    }

    fun dismiss() {
        try {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even if dismiss throws, so the next show always starts with an empty field.
            dialog = null
        }
    }
}
