/*
 * A Runnable advances head, redraws, and posts itself again every STEP_MS. updateSpinning is the
 * one place that starts it, and it first removes any pending post, so attach and visibility
 * changes never stack two loops. Detaching removes the callback. onDraw reads head and gives each
 * spoke an alpha by how far it lags behind head.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * The iOS activity indicator: twelve spokes whose shade runs round the circle, stepping every
 * 80 ms while the view is shown.
 */
class IosSpinnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private companion object {
        const val SPOKES = 12
        const val STEP_MS = 80L
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        strokeCap = Paint.Cap.ROUND
    }
    private var head = 0
    private val step = object : Runnable {
        override fun run() {
            // head wraps from 11 back to 0.
            head = (head + 1) % SPOKES
            invalidate()
            postDelayed(this, STEP_MS)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The spinner is a square as wide as the shorter padded side, centred in the padded area.
        val size = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0f) return
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val outer = size / 2f
        val inner = outer * 0.5f
        // The stroke width is one twelfth of the size, so the spokes scale with the view.
        paint.strokeWidth = size / 12f
        for (i in 0 until SPOKES) {
            // The spoke at head is darkest; the ones behind it fade out.
            val age = (head - i + SPOKES) % SPOKES
            // Alpha runs from 255 at age 0 down to 255 - 183 = 72 at age 11, so no spoke
            // disappears completely.
            paint.alpha = 255 - age * 200 / SPOKES
            canvas.save()
            canvas.rotate(i * 360f / SPOKES, cx, cy)
            // Each spoke runs outward from half the radius. Its outer end is pulled in by half the
            // stroke width, so the round cap stays inside the circle.
            canvas.drawLine(cx, cy - inner, cx, cy - outer + paint.strokeWidth / 2f, paint)
            canvas.restore()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateSpinning()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateSpinning()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    private fun updateSpinning() {
        removeCallbacks(step)
        // isShown is false if any ancestor is hidden, so a spinner on a hidden screen stops
        // posting.
        if (isAttachedToWindow && isShown) postDelayed(step, STEP_MS)
    }
}
