/*
 * Layout state is computed once per size change. onSizeChanged places the square window and builds
 * the scan line's horizontal gradient across it, and onDraw only reads that state. Each draw
 * paints the mask around the window, a thin border and the corner marks. It then paints the line
 * at a height taken from the uptime clock and asks for another frame while the view is shown. The
 * animation therefore needs no animator object and stops by itself once the view is hidden.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.ixvatra.moneu.R
import kotlin.math.min

/**
 * The scan screen's overlay: it dims everything outside a centred square window, marks the
 * window's corners and sweeps a scan line from the window's top to its bottom, over and over,
 * while the view is shown.
 */
class CustomViewFinderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val accent = context.getColor(R.color.app_brand_primary)
    /**
     * Black at alpha 0x99, about 60% opaque.
     */
    private val maskPaint = Paint().apply { color = 0x99000000.toInt() }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = accent
        style = Paint.Style.STROKE
        strokeWidth = 4 * density
        strokeCap = Paint.Cap.ROUND
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // White at alpha 0x66, about 40% opaque.
        color = 0x66FFFFFF
        style = Paint.Style.STROKE
        strokeWidth = 1 * density
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cornerLength = 20 * density
    private val lineHeight = 3 * density
    /**
     * How long one top-to-bottom pass of the line takes.
     */
    private val sweepMillis = 2000L

    /** The clear window, recomputed on every size change. */
    private val frame = RectF()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The window is 70% of the shorter side, centred, and never taller than the view.
        val side = min(w, h) * 0.7f
        // Example: a 1080×1920 view gives side 756, left 162 and top 582.
        val left = (w - side) / 2
        val top = (h - side) / 2
        frame.set(left, top, left + side, top + side)
        // The line fades out at both sides: the edge colours are the accent with its alpha
        // cleared. The gradient spans only the window's x range, so it has to be rebuilt whenever
        // the frame moves.
        linePaint.shader = LinearGradient(
            frame.left, 0f, frame.right, 0f,
            intArrayOf(accent and 0x00FFFFFF, accent, accent and 0x00FFFFFF), null, Shader.TileMode.CLAMP,
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Before the first size change the frame is empty and nothing is drawn.
        if (frame.isEmpty) return
        val w = width.toFloat()
        val h = height.toFloat()
        // The top and bottom bands span the full width, while the side bands cover only the
        // window's height. No area is painted twice, so the dimming is even.
        canvas.drawRect(0f, 0f, w, frame.top, maskPaint)
        canvas.drawRect(0f, frame.bottom, w, h, maskPaint)
        canvas.drawRect(0f, frame.top, frame.left, frame.bottom, maskPaint)
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint)
        canvas.drawRect(frame, borderPaint)
        drawCorners(canvas)

        // Example: if uptime mod 2000 is 500, progress is 0.25. The line's top is then a quarter
        // of (frame height - lineHeight) below frame.top. Subtracting lineHeight keeps the line
        // inside the window at the end of a pass.
        val progress = (SystemClock.uptimeMillis() % sweepMillis) / sweepMillis.toFloat()
        val y = frame.top + (frame.height() - lineHeight) * progress
        canvas.drawRect(frame.left, y, frame.right, y + lineHeight, linePaint)
        // The next frame is requested only while the view and all its ancestors are visible. Once
        // hidden the loop ends, and it restarts on the next draw.
        if (isShown) postInvalidateOnAnimation()
    }

    /**
     * Each corner gets two strokes of cornerLength, starting at the corner point and running
     * inward along both edges that meet there.
     */
    private fun drawCorners(canvas: Canvas) {
        val l = frame.left
        val t = frame.top
        val r = frame.right
        val b = frame.bottom
        val c = cornerLength
        canvas.drawLine(l, t, l + c, t, cornerPaint)
        canvas.drawLine(l, t, l, t + c, cornerPaint)
        canvas.drawLine(r, t, r - c, t, cornerPaint)
        canvas.drawLine(r, t, r, t + c, cornerPaint)
        canvas.drawLine(l, b, l + c, b, cornerPaint)
        canvas.drawLine(l, b, l, b - c, cornerPaint)
        canvas.drawLine(r, b, r - c, b, cornerPaint)
        canvas.drawLine(r, b, r, b - c, cornerPaint)
    }
}
