/*
 * Builds and shows a confirm/cancel AlertDialog. It has a centred, HTML-coloured title, a centred
 * grey message and a white rounded background, and its width comes from the screen width. The
 * single companion function first builds the title and message views and wires the buttons into
 * the builder. It then adjusts the created dialog's window before showing it, so the window
 * changes must happen between create() and show().
 */
package com.ixvatra.moneu.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.TextView
import com.ixvatra.moneu.R

class DialogUtil {
    companion object {
        /**
         * onConfirm runs only from the positive button. The negative button only dismisses, and no
         * callback reports cancellation.
         */
        fun showColorSelectionDialog(
            context: Context,
            title: String,
            des: String,
            onConfirm: () -> Unit
            ) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            val shape = GradientDrawable().apply {
                this.shape = GradientDrawable.RECTANGLE  // 设置形状为矩形
                cornerRadius = 30f  // 设置圆角大小
                setColor(Color.WHITE)  // 设置背景颜色为白色
            }

            val titleView = TextView(context).apply {
                // The title is inserted into the HTML without escaping, so any markup characters
                // in it are parsed. For the spanned text, the font colour span wins over the
                // setTextColor call below.
                text = Html.fromHtml("<font color='#1e260a'>$title</font>")
                setPadding(0, 50, 0, 15)
                gravity = Gravity.CENTER  // 设置文本居中显示
                textSize = 20f  // 将标题字体大小设置为20sp
                setTextColor(Color.BLACK)  // 设置标题字体颜色为黑色
            }


            val builder1 = SpannableStringBuilder(des)

            // 创建 TextView 并设置自定义的 SpannableStringBuilder
            val messageTextView = TextView(context).apply {
                this.movementMethod = LinkMovementMethod.getInstance()  // 启用链接点击功能
                text = builder1
                // White matches the dialog background, so a pressed link shows no visible
                // highlight.
                highlightColor = context.getColor(R.color.white)
                setPadding(40, 0, 40, 0)
                textSize = 16f
                gravity = Gravity.CENTER  // 设置文本居中显示
                setLineSpacing(8f, 1f)  // 设置行间距，参数为额外间距和倍数
                setTextColor(Color.parseColor("#5C5C5C")) // 设置文字颜色
            }

            // 设置对话框的标题和消息
            builder.setCustomTitle(titleView) // 设置标题
                .setView(messageTextView) // 直接设置 TextView 为对话框内容
                .setCancelable(false)
                .setPositiveButton("确定") { _, _ ->
                    onConfirm()
                }
                .setNegativeButton("取消") { dialogInterface, _ ->
                    dialogInterface.dismiss() // 关闭对话框
                }


            // 创建 AlertDialog 对象
            val dialog: Dialog = builder.create()
            dialog.window!!.setBackgroundDrawable(shape)  // 设置对话框的背景为圆角
            val params = dialog.window!!.attributes
            // The width is the pixel value from DensityUtil minus a fixed 100 px; for example,
            // 1080 gives 980. The changed attributes only take effect once they are assigned back
            // on the next line.
            params.width = DensityUtil.getWidthInPx(context).toInt()-100
            dialog.window!!.attributes = params
            // 显示对话框
            dialog.show()
        }
    }




}
