/*
 * Shows a toast-like banner at the top of an Activity, using a PopupWindow filled from
 * layout_custom_toast with an optional title and a message. Callers build an instance, chain
 * setTitle, setMessage and the margin setters, then call show. The companion helpers do this only
 * for an Activity that is neither finishing nor destroyed. The width is the screen width minus
 * both side margins, computed at construction and again when the margins change, while the top
 * margin is read only when show runs.
 */
package com.ixvatra.moneu.utils

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.ixvatra.moneu.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * show only displays anything when this context is an Activity. With any other context the views
 * are built but never shown.
 */
class LongDurationToast(private val context: Context) {
    private val popupWindow: PopupWindow
    private val titleTextView: TextView
    private val messageTextView: TextView
    /**
     * Margins are kept in dp and turn into pixels through dpToPx only when the width or the
     * vertical offset is computed.
     */
    private var topMargin = 40 // 默认顶部边距，单位dp
    private var leftMargin = 20 // 左侧边距，单位dp
    private var rightMargin = 20 // 右侧边距，单位dp


    companion object {
        /**
         * 在指定Activity中使用默认长延时显示Toast
         */
        fun show(activity: Activity, message: String) {
            // Activity有效时才显示
            if (!activity.isFinishing && !activity.isDestroyed) {
                // Without a title call, the title view keeps whatever visibility the layout gives
                // it.
                LongDurationToast(activity)
                    .setMessage(message)
                    .show()
                return
            }
        }

        fun show15s(activity: Activity, title: String, message: String) {
            // Activity有效时才显示
            if (!activity.isFinishing && !activity.isDestroyed) {
                // Same path as show, but the title view is made visible with the given text.
                LongDurationToast(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .show(15000)
                return
            }
        }

        /**
         * 显示带有自定义左右侧间距的Toast
         */
        fun showWithMargins(activity: Activity, message: String, leftMargin: Int, rightMargin: Int) {
            // Activity有效时才显示
            if (!activity.isFinishing && !activity.isDestroyed) {
                // The width set in init from the default margins is replaced by one computed from
                // these margins before showing.
                LongDurationToast(activity)
                    .setMessage(message)
                    .setHorizontalMargin(leftMargin, rightMargin)
                    .show()
                return
            }
        }
    }

    init {
        // 获取布局视图
        val inflater = LayoutInflater.from(context)
        // Inflated with a null parent, so layout attributes on the root of layout_custom_toast are
        // ignored and the popup's own width and height apply.
        val view = inflater.inflate(R.layout.layout_custom_toast, null)
        titleTextView = view.findViewById(R.id.tv_title)
        messageTextView = view.findViewById(R.id.tv_message)

        // 计算初始宽度
        val width = context.resources.displayMetrics.widthPixels - dpToPx(leftMargin) - dpToPx(rightMargin)

        // 创建弹窗
        popupWindow = PopupWindow(
            view,
            width, // 宽度动态计算
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT // 高度自适应内容
        )

        // 设置弹窗属性
        popupWindow.isOutsideTouchable = false // 外部点击不关闭
        // Neither focusable nor outside-touchable, so the Activity underneath keeps receiving
        // input while the banner is up.
        popupWindow.isFocusable = false // 不获取焦点

        // 设置背景
        popupWindow.setBackgroundDrawable(context.getDrawable(R.drawable.bg_custom_toast))

        // 限制弹窗在屏幕范围内
        popupWindow.isClippingEnabled = true
    }

    /**
     * 将dp转换为px
     */
    private fun dpToPx(dp: Int): Int {
        // Zero or negative dp gives 0 px. Adding 0.5 rounds to nearest: 20 dp at density 2.625
        // gives 52.5 + 0.5 = 53 px.
        if (dp <= 0) return 0
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 设置标题
     * @param title 标题文本，为null时隐藏标题视图
     */
    fun setTitle(title: String?): LongDurationToast {
        // A null title uses GONE, so the view takes no space. Any non-null title, even "", makes
        // it visible.
        if (title != null) {
            titleTextView.text = title
            titleTextView.visibility = View.VISIBLE
        } else {
            titleTextView.visibility = View.GONE
        }
        return this
    }

    /**
     * 设置消息
     */
    fun setMessage(message: String): LongDurationToast {
        messageTextView.text = message
        return this
    }

    fun setTopMargin(topMargin: Int): LongDurationToast {
        // The value is only stored; it becomes the popup's y offset at the next show call.
        this.topMargin = topMargin
        return this
    }

    /**
     * 设置左右侧间距
     * @param leftMargin 左侧间距（dp）
     * @param rightMargin 右侧间距（dp）
     */
    fun setHorizontalMargin(leftMargin: Int, rightMargin: Int): LongDurationToast {
        this.leftMargin = leftMargin
        this.rightMargin = rightMargin
        // Example: on a 1080 px wide screen at density 3.0, margins of 20 and 20 dp give 1080 - 60
        // - 60 = 960 px.
        popupWindow.width = context.resources.displayMetrics.widthPixels - dpToPx(leftMargin) - dpToPx(rightMargin)
        return this
    }

    /**
     * 显示Toast
     * @param duration 显示时长（毫秒，暂未生效）
     */
    fun show(duration: Long = 3000) {
        this.context.let {

            // 验证是否可以安全执行UI操作
            val activity = context as? Activity
            // Nothing happens for a non-Activity context or for an Activity that is finishing or
            // destroyed.
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                // 使用Activity的主线程处理器执行UI操作
                activity.runOnUiThread {
                    // Dismisses any earlier showing of this same popup first, because a
                    // PopupWindow cannot be shown twice at once.
                    dismiss()

                    // 使用内容视图或根视图作为父视图
                    val parentView = activity.window.decorView.findViewById<View>(android.R.id.content)
                        ?: activity.window.decorView.rootView

                    try {
                        // With TOP|CENTER_HORIZONTAL gravity, y is an offset from the top of the
                        // window, so a 40 dp top margin at density 3.0 places the banner 120 px
                        // down.
                        popupWindow.showAtLocation(
                            parentView,
                            Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                            0,
                            dpToPx(topMargin)
                        )

                        CoroutineScope(Dispatchers.Main).launch {
                            // 仅检查Activity状态
                            if (!activity.isFinishing && !activity.isDestroyed) {
                            }
                        }
                    } catch (e: Exception) {
                        // A failure to show, such as a window token that is no longer valid, is
                        // printed and not rethrown.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * 隐藏Toast
     */
    fun dismiss() {
        // The isShowing check makes a call with nothing on screen do nothing.
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }
}
