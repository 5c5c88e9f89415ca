package com.ixvatra.moneu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.ixvatra.moneu.R
import kotlin.math.max

/**
 * A scrolling level meter: every [addLevel] pushes one reading (0 to 1) in at the right edge and
 * the older ones move left, each drawn as a rounded bar centred on the view's middle line whose
 * height follows the reading. Once the row is full the oldest reading drops off the left.
 */
class AudioWaveformView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val barWidth = 4 * density
    private val barGap = 3 * density
    private val minBarHeight = 3 * density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.app_brand_primary)
        strokeCap = Paint.Cap.ROUND
        strokeWidth = barWidth
    }

    /** Ring of the latest readings; [head] is where the next one goes, [size] how many are held. */
    private var levels = FloatArray(0)
    private var head = 0
    private var size = 0

    fun addLevel(level: Float) {
        val capacity = levels.size
        if (capacity == 0) {
            // Not measured yet: keep the reading for when the row has a width.
            pending = level.coerceIn(0f, 1f)
            return
        }
        levels[head] = if (level.isNaN()) 0f else level.coerceIn(0f, 1f)
        head = (head + 1) % capacity
        size = minOf(size + 1, capacity)
        invalidate()
    }

    private var pending: Float? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val capacity = max(1, ((w - paddingLeft - paddingRight + barGap) / (barWidth + barGap)).toInt())
        if (capacity == levels.size) return
        // The newest readings are kept, oldest first, when the row changes length.
        val kept = ordered().takeLast(capacity)
        levels = FloatArray(capacity)
        kept.forEachIndexed { i, v -> levels[i] = v }
        size = kept.size
        head = size % capacity
        pending?.let { pending = null; addLevel(it) }
    }

    /** The held readings, oldest first. */
    private fun ordered(): List<Float> {
        val capacity = levels.size
        if (capacity == 0) return emptyList()
        val start = (head - size + capacity) % capacity
        return List(size) { levels[(start + it) % capacity] }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val readings = ordered()
        if (readings.isEmpty()) return
        val usable = height - paddingTop - paddingBottom - barWidth
        val centreY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        // The newest bar is at the right edge; older ones step left.
        var x = width - paddingRight - barWidth / 2
        for (i in readings.indices.reversed()) {
            val half = max(minBarHeight, readings[i] * usable) / 2
            canvas.drawLine(x, centreY - half, x, centreY + half, barPaint)
            x -= barWidth + barGap
        }
    }
}
