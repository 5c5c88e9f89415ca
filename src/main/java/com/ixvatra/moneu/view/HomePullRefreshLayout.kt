/*
 * Extends the swipe-to-refresh container so that each gesture is sorted once into horizontal or
 * vertical. Only vertical pulls reach the refresh logic, nested scrolling and an OnPullListener
 * that gets the pull distance. dispatchTouchEvent records the gesture state, hands the event to
 * the base class, and then adjusts the parent of a featureScroll view under the finger.
 * onInterceptTouchEvent and onNestedScroll only read the direction it set.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewParent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvatra.moneu.AppResources
import kotlin.math.abs
import kotlin.math.max

class HomePullRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    interface OnPullListener {
        fun onPull(distance: Float, release: Boolean)
    }

    enum class Direction { PENDING, HORIZONTAL, VERTICAL }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var isPulling = false
    private var direction = Direction.PENDING
    private var activePointerId = -1
    /**
     * Parent of the featureScroll view. It is set only when the down point falls inside that
     * view's visible area, and it is cleared when the gesture ends.
     */
    private var cardParent: ViewParent? = null

    var onPullListener: OnPullListener? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                downX = ev.x
                downY = ev.y
                isPulling = false
                direction = Direction.PENDING
                cardParent = (findViewById<View>(AppResources.id.featureScroll)
                    ?.takeIf { view ->
                        val rect = Rect()
                        view.getGlobalVisibleRect(rect) && rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
                    })
                    ?.parent
            }

            MotionEvent.ACTION_MOVE -> {
                val index = ev.findPointerIndex(activePointerId)
                if (index < 0) return super.dispatchTouchEvent(ev)

                val dx = abs(ev.getX(index) - downX)
                val dy = ev.getY(index) - downY
                // The direction is fixed once per gesture, when movement passes the slop. Near a
                // card, a vertical move must be 1.3 times the horizontal one: dx 20 and dy 24
                // count as horizontal there but vertical elsewhere.
                if (direction == Direction.PENDING &&
                    max(dx, abs(dy)) > touchSlop
                ) {
                    val multiplier = if (cardParent != null) 1.3f else 1f
                    direction = if (abs(dy) > dx * multiplier) {
                        Direction.VERTICAL
                    } else {
                        Direction.HORIZONTAL
                    }
                }
                cardParent?.requestDisallowInterceptTouchEvent(direction != Direction.VERTICAL)

                // dy is signed, so upward moves give 0; with a slop of 16, a drag of 116 px down
                // gives 50.
                val distance = max(0f, 0.5f * (dy - touchSlop))
                if (direction == Direction.VERTICAL && isEnabled && !isRefreshing && !canChildScrollUp() && distance > 0f) {
                    isPulling = true
                    onPullListener?.onPull(distance, false)
                } else if (isPulling) {
                    onPullListener?.onPull(0f, false)
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                if (ev.getPointerId(ev.actionIndex) == activePointerId) {
                    val newIndex = if (ev.actionIndex == 0) 1 else 0
                    // Moves the down point by the gap between the two pointers so the measured
                    // offset carries on. For example, with the old pointer at y 300, the new one
                    // at y 350 and downY 100, downY becomes 150 and dy stays 200.
                    downX += ev.getX(newIndex) - ev.getX(ev.actionIndex)
                    downY += ev.getY(newIndex) - ev.getY(ev.actionIndex)
                    activePointerId = ev.getPointerId(newIndex)
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (isPulling) onPullListener?.onPull(0f, true)
                isPulling = false
            }
        }

        val result = super.dispatchTouchEvent(ev)
        when (ev.actionMasked) {
            // Set after the base dispatch, because a ViewGroup clears disallow-intercept flags
            // when it handles ACTION_DOWN.
            MotionEvent.ACTION_DOWN -> cardParent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                cardParent?.requestDisallowInterceptTouchEvent(false)
                cardParent = null
                activePointerId = -1
                direction = Direction.PENDING
            }
        }
        return result
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when {
            // Moves are not intercepted until the gesture is vertical, so horizontal or undecided
            // drags stay with the children.
            ev.actionMasked == MotionEvent.ACTION_MOVE &&
                direction != Direction.VERTICAL -> false
            else -> super.onInterceptTouchEvent(ev)
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        // 只有竖直方向的手势才交给父类处理嵌套滚动
        if (direction == Direction.VERTICAL) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        }
    }

    private companion object {
        const val DRAG_RATE = .5f
    }
}
