/*
 * Makes an image view that the user can drag around the screen and that snaps to the right edge
 * when released. A tap without movement still fires the stored click listener. Screen size and
 * status bar height are read once at construction and clamp every move, and isDragging tells
 * onTouchEvent whether a gesture is a tap or a drag.
 */
package com.ixvatra.moneu.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs

/**
 * The context must be an Activity, because init casts it to read the visible display frame; any
 * other context makes the cast throw.
 */
class DragFloatButton @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyle: Int = 0) : AppCompatImageView(context, set, defStyle) {
    private var lastX = 0f
    private var lastY = 0f

    private var isDragging = false
    private var onClickListener: OnClickListener? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var screenWidth = 0
    private var screenHeight = 0
    private var statusBarHeight = 0

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = context.resources.displayMetrics
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
        val rect = Rect()
        (context as Activity).window.decorView.getWindowVisibleDisplayFrame(rect)
        // The top of the visible frame is taken as the status bar height and becomes the smallest
        // allowed y.
        statusBarHeight = rect.top
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX
        val rawY = event.rawY

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = rawX
                lastY = rawY
                isDragging = false
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = rawX - lastX
                val dy = rawY - lastY
                
                // lastX and lastY stay at the down point until dragging begins, so the slop is
                // measured from where the finger first landed.
                if (!isDragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    isDragging = true
                }

                if (isDragging) {
                    // Centres the view under the finger and clamps it to the screen, e.g. width
                    // 100, screenWidth 1080 and rawX 1050 give left 1000, which is cut to 980.
                    var left = rawX - width / 2f
                    var top = rawY - height / 2f
                    
                    left = minOf(maxOf(0f, left), screenWidth - width.toFloat())
                    top = minOf(maxOf(statusBarHeight.toFloat(), top), screenHeight - height.toFloat())
                    
                    x = left
                    y = top
                    
                    lastX = rawX
                    lastY = rawY
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    // 松手后吸附到屏幕右侧
                    val left = (screenWidth - width).toFloat()
                    var top = rawY - height / 2f
                    top = maxOf(statusBarHeight.toFloat(), minOf(screenHeight - height.toFloat(), top))
                    x = left
                    y = top
                } else if (event.action == MotionEvent.ACTION_UP) {
                    onClickListener?.onClick(this)
                }
                isDragging = false
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The listener is kept here and called only from onTouchEvent; it is not handed to the base
     * view.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }
}
