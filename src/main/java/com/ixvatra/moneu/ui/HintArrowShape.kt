/*
 * Fills one path made of a density-scaled rounded rectangle and a small arrow pointing right from
 * its right edge.
 */
package com.ixvatra.moneu.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape

/**
 * 右侧带箭头的圆角矩形
 */
class HintArrowShape(private val hintDensity: Float) : Shape() {
    override fun draw(canvas: Canvas, paint: Paint) {
        // Example: width 100, height 40 and density 2 give an 88-wide body with 16px corners, and
        // an arrow from (88,10) to (100,20) to (88,30).
        val w = width - (6f * hintDensity)
        val p = Path().apply {
            addRoundRect(RectF(0f, 0f, w, height.toFloat()), (8f * hintDensity), (8f * hintDensity), Path.Direction.CW)
            moveTo(w, height / 2f - (5f * hintDensity))
            lineTo(width.toFloat(), height / 2f)
            lineTo(w, height / 2f + (5f * hintDensity))
            close()
        }
        canvas.drawPath(p, paint)
    }
}
