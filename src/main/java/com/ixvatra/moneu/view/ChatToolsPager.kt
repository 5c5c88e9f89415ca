package com.ixvatra.moneu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import androidx.core.view.ViewCompat
import com.ixvatra.moneu.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The chat's tool panel: its child views (the tool buttons) are laid out in a grid of [columns] x
 * [rows] cells per page, and the pages sit side by side and are swiped horizontally. GONE tools
 * take no cell, so hiding a tool moves the ones after it up. Below the grid a row of dots shows
 * the pages when there is more than one.
 */
class ChatToolsPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    var columns = 4
        set(value) {
            field = max(1, value)
            requestLayout()
        }

    var rows = 2
        set(value) {
            field = max(1, value)
            requestLayout()
        }

    var currentPage = 0
        private set

    var onPageChangeListener: ((Int) -> Unit)? = null

    val pageCount: Int
        get() {
            val visible = visibleTools().size
            return max(1, (visible + columns * rows - 1) / (columns * rows))
        }

    private val density = resources.displayMetrics.density
    private val dotRadius = 3 * density
    private val dotSpacing = 8 * density
    private val indicatorHeight = (18 * density).roundToInt()
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectedColor = context.getColor(R.color.chat_tool_indicator_selected)
    private val normalColor = (selectedColor and 0x00FFFFFF) or 0x40000000

    private val scroller = OverScroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private var velocityTracker: VelocityTracker? = null
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false
    private var rowHeight = 0

    init {
        setWillNotDraw(false)
    }

    private fun visibleTools(): List<View> =
        (0 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val cellWidth = max(0, width / columns)
        val cellSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY)
        rowHeight = 0
        for (child in visibleTools()) {
            child.measure(cellSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            rowHeight = max(rowHeight, child.measuredHeight)
        }
        // A page is as tall as its fullest row count; one page needs no dots.
        val usedRows = min(rows, (visibleTools().size + columns - 1) / columns).coerceAtLeast(1)
        val contentHeight = usedRows * rowHeight +
            (if (pageCount > 1) indicatorHeight else 0) + paddingTop + paddingBottom
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            resolveSize(contentHeight, heightMeasureSpec),
        )
        // Children are laid out at their row height so every cell in a row is the same size.
        for (child in visibleTools()) {
            child.measure(cellSpec, MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val pageWidth = width
        val cellWidth = (pageWidth - paddingLeft - paddingRight) / columns
        val perPage = columns * rows
        visibleTools().forEachIndexed { index, child ->
            val page = index / perPage
            val cell = index % perPage
            val left = page * pageWidth + paddingLeft + (cell % columns) * cellWidth
            val top = paddingTop + (cell / columns) * rowHeight
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
        // A tool hidden on the last page can leave fewer pages than the one shown.
        if (currentPage >= pageCount) {
            setCurrentPage(pageCount - 1, smooth = false)
        } else if (scroller.isFinished) {
            scrollTo(currentPage * pageWidth, 0)
        }
    }

    fun setCurrentPage(page: Int, smooth: Boolean = true) {
        val target = page.coerceIn(0, pageCount - 1)
        val changed = target != currentPage
        currentPage = target
        val dx = target * width - scrollX
        scroller.forceFinished(true)
        if (smooth && dx != 0) {
            scroller.startScroll(scrollX, 0, dx, 0, 250)
            postInvalidateOnAnimation()
        } else {
            scrollTo(target * width, 0)
        }
        ViewCompat.setStateDescription(
            this, "${context.getString(R.string.chat_tools_page_indicator)} ${target + 1}/$pageCount"
        )
        if (changed) {
            onPageChangeListener?.invoke(target)
        }
        invalidate()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (pageCount <= 1) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = !scroller.isFinished
                trackVelocity(ev, reset = true)
            }
            MotionEvent.ACTION_MOVE -> {
                // A tap on a tool stays with the tool; a sideways move past the slop is a swipe.
                if (!dragging && abs(ev.x - downX) > touchSlop) {
                    dragging = true
                    lastX = ev.x
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                trackVelocity(ev)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (pageCount <= 1) return super.onTouchEvent(event)
        trackVelocity(event, reset = event.actionMasked == MotionEvent.ACTION_DOWN)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                lastX = event.x
                scroller.forceFinished(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(event.x - downX) > touchSlop) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) {
                    val maxScroll = (pageCount - 1) * width
                    val next = (scrollX + (lastX - event.x)).roundToInt().coerceIn(0, maxScroll)
                    scrollTo(next, 0)
                }
                lastX = event.x
            }
            MotionEvent.ACTION_UP -> {
                val tracker = velocityTracker
                tracker?.computeCurrentVelocity(1000)
                val velocity = tracker?.xVelocity ?: 0f
                // A fling turns the page in its direction; a slow drag settles on the nearest page.
                val target = when {
                    velocity < -minFlingVelocity * 4 -> currentPage + 1
                    velocity > minFlingVelocity * 4 -> currentPage - 1
                    else -> ((scrollX + width / 2) / max(1, width))
                }
                dragging = false
                recycleVelocity()
                setCurrentPage(target)
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                recycleVelocity()
                setCurrentPage(currentPage)
            }
        }
        return true
    }

    private fun trackVelocity(event: MotionEvent, reset: Boolean = false) {
        if (reset) velocityTracker?.clear()
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
    }

    private fun recycleVelocity() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val pages = pageCount
        if (pages <= 1) return
        // The dots stay put while the pages scroll under them.
        val totalWidth = pages * dotRadius * 2 + (pages - 1) * dotSpacing
        var cx = scrollX + (width - totalWidth) / 2 + dotRadius
        val cy = height - paddingBottom - indicatorHeight / 2f
        for (page in 0 until pages) {
            dotPaint.color = if (page == currentPage) selectedColor else normalColor
            canvas.drawCircle(cx, cy, dotRadius, dotPaint)
            cx += dotRadius * 2 + dotSpacing
        }
    }
}
