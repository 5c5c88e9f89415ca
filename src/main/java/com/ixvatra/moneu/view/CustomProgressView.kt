/*
 * Orientation and fill are both worked out at draw time from the padded content box. setProgress
 * stores a clamped value and requests a redraw only when the value changes. onDraw paints the
 * whole rounded track first, then shrinks the same rectangle to the filled share and paints it
 * again. Both passes use half the short side as the corner radius, so the two ends stay round at
 * any length.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ixvatra.moneu.R

/**
 * A strength bar of 0..100: a rounded track filled in the brand colour, from the bottom when the
 * view is taller than wide (the control pad's side bars), else from the left.
 */
class CustomProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0f
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.app_brand_soft) }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.app_brand_primary) }
    private val rect = RectF()

    /** Clamped to 0..100. */
    fun setProgress(value: Float) {
        val clamped = value.coerceIn(0f, 100f)
        // Calling again with the same value skips invalidate, so there is no redraw. For example,
        // 150 is stored as 100 and -5 as 0.
        if (clamped == progress) return
        progress = clamped
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (width - paddingRight).toFloat()
        val bottom = (height - paddingBottom).toFloat()
        // A box with no width or no height left after padding draws nothing, not even the track.
        if (right <= left || bottom <= top) return
        // A square box counts as vertical, so a 40×40 bar fills from the bottom.
        val vertical = bottom - top >= right - left
        val radius = (if (vertical) right - left else bottom - top) / 2f
        rect.set(left, top, right, bottom)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // At zero only the track shows. The fill rectangle would otherwise collapse to an edge.
        if (progress <= 0f) return
        if (vertical) {
            // Example: with top 0, bottom 200 and progress 25, rect.top is 200 - 50 = 150, so the
            // fill covers the lowest 50 px.
            rect.top = bottom - (bottom - top) * progress / 100f
        } else {
            rect.right = left + (right - left) * progress / 100f
        }
        canvas.drawRoundRect(rect, radius, radius, fillPaint)
    }
}
