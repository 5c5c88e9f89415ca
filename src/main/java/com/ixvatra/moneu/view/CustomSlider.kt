/*
 * The integer progress changes only through update. update clamps the value, ignores repeats,
 * redraws, and then tells the listener. setProgress passes fromUser = false and touch events pass
 * true. A touch x is turned into progress over a track inset by the thumb radius at each end. Each
 * mode has its own Glide target that keeps that mode's last bitmap. setCurrentMode copies the
 * matching bitmap into icon, and a load that finishes later replaces icon only if its mode is
 * still the current one. Measuring asks for a height of one thumb diameter plus the vertical
 * padding.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvatra.moneu.R
import kotlin.math.roundToInt

/**
 * A horizontal 0..100 strength slider for one function of a toy: a rounded track filled up to the
 * progress, and a round thumb that shows the function's icon. Dragging reports progress with
 * fromUser = true between onStartTrackingTouch and onStopTrackingTouch.
 */
class CustomSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Which function the slider drives: vibration (the first) or suction (the second). */
    enum class SliderMode { VIBRATION, SUCTION }

    interface OnSliderChangeListener {
        fun onProgressChanged(slider: CustomSlider, progress: Int, fromUser: Boolean)
        fun onStartTrackingTouch(slider: CustomSlider)
        fun onStopTrackingTouch(slider: CustomSlider)
    }

    /**
     * Code outside the class can read this but cannot write it; writes go through update, so the
     * clamping and the listener call always happen.
     */
    var progress = 0
        private set
    private var mode = SliderMode.VIBRATION
    private var listener: OnSliderChangeListener? = null
    private var icon: Bitmap? = null
    /**
     * With one target per mode, both icons can load at the same time. Switching modes then shows
     * the icon already loaded for that mode, without a new request.
     */
    private val vibrationIconTarget = IconTarget(SliderMode.VIBRATION)
    private val suctionIconTarget = IconTarget(SliderMode.SUCTION)

    /**
     * Sizes are in dp. At density 2 the track is 24 px high and the thumb radius is 32 px.
     */
    private val density = resources.displayMetrics.density
    private val trackHeight = 12 * density
    private val thumbRadius = 16 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E6E6EE") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#8E7CFF") }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val rect = RectF()

    fun setOnSliderChangeListener(listener: OnSliderChangeListener?) {
        this.listener = listener
    }

    fun setCurrentMode(mode: SliderMode) {
        this.mode = mode
        // If this mode's icon has not arrived yet, icon becomes null and the thumb is drawn plain
        // until onResourceReady fills it in.
        icon = (if (mode == SliderMode.VIBRATION) vibrationIconTarget else suctionIconTarget).bitmap
        invalidate()
    }

    /** Sets the progress from code (clamped to 0..100); listeners get fromUser = false. */
    fun setProgress(value: Int) {
        update(value, fromUser = false)
    }

    fun setVibrationIconUrl(url: String?) = loadIcon(url, vibrationIconTarget)

    fun setSuctionIconUrl(url: String?) = loadIcon(url, suctionIconTarget)

    /** The remote-control colours: the app's brand colour on the track, its soft tint behind. */
    fun applyRemoteBrandStyle() {
        fillPaint.color = ContextCompat.getColor(context, R.color.app_brand_primary)
        trackPaint.color = ContextCompat.getColor(context, R.color.app_brand_soft)
        invalidate()
    }

    private fun loadIcon(url: String?, target: IconTarget) {
        // A null or empty url starts no load, so whatever icon the target already holds stays.
        if (url.isNullOrEmpty()) return
        // circleCrop makes the image round to match the thumb. Glide.with(this) ties the request
        // to this view.
        Glide.with(this).asBitmap().load(url).circleCrop().into(target)
    }

    private inner class IconTarget(private val forMode: SliderMode) : CustomTarget<Bitmap>() {
        var bitmap: Bitmap? = null

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            bitmap = resource
            // The image for the mode that is not shown is only kept in bitmap, ready for
            // setCurrentMode.
            if (mode == forMode) {
                icon = resource
                invalidate()
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // Glide calls this when it clears the load. Both references are dropped so the view
            // stops drawing a bitmap Glide has let go.
            bitmap = null
            if (mode == forMode) {
                icon = null
                invalidate()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: a 32 px thumb radius with 8 px padding at top and bottom wants 80 px.
        // resolveSize still obeys an exact or at-most height from the parent.
        val wanted = (thumbRadius * 2 + paddingTop + paddingBottom).roundToInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wanted, heightMeasureSpec)
        )
    }

    /**
     * The track ends are inset by the thumb radius, so the thumb circle stays inside the padding
     * at both 0 and 100.
     */
    private val trackStart get() = paddingLeft + thumbRadius
    private val trackEnd get() = width - paddingRight - thumbRadius

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // cy is the vertical centre of the padded area; the track, fill and thumb all centre on
        // it.
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val start = trackStart
        val end = trackEnd
        if (end <= start) return
        // Example: with start 32, end 332 and progress 50, the thumb centre x is 182.
        val x = start + (end - start) * progress / 100f
        // The track runs half its height past start and end, so its round caps sit under the thumb
        // centre at 0 and 100.
        rect.set(start - trackHeight / 2, cy - trackHeight / 2, end + trackHeight / 2, cy + trackHeight / 2)
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, trackPaint)
        // The fill reuses the track rectangle and keeps its left edge. It ends half a track height
        // past the thumb centre, and the thumb covers that end.
        rect.right = x + trackHeight / 2
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, fillPaint)
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint)
        icon?.let {
            // The icon's half-size is 0.75 of the thumb radius, so a ring of white thumb shows
            // around it.
            val r = thumbRadius * 0.75f
            rect.set(x - r, cy - r, x + r, cy + r)
            canvas.drawBitmap(it, null, rect, iconPaint)
        }
        // The look follows isEnabled each time the view draws: a disabled slider is drawn at 45%
        // opacity.
        alpha = if (isEnabled) 1f else 0.45f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled slider takes no part in the gesture and returns false, so the event is not
        // consumed.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // This stops a scrolling parent from taking over the drag once it has begun.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this)
                update(progressAt(event.x), fromUser = true)
            }
            MotionEvent.ACTION_MOVE -> update(progressAt(event.x), fromUser = true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The lift position is reported before onStopTrackingTouch, so the listener sees
                // the final value first.
                update(progressAt(event.x), fromUser = true)
                parent?.requestDisallowInterceptTouchEvent(false)
                listener?.onStopTrackingTouch(this)
            }
        }
        // Every event is consumed while the slider is enabled. Consuming ACTION_DOWN is what makes
        // the move and up events arrive here.
        return true
    }

    private fun progressAt(x: Float): Int {
        val span = trackEnd - trackStart
        // A track with no width keeps the current value instead of dividing by zero.
        if (span <= 0f) return progress
        // Example: with trackStart 32 and a span of 300, x = 107 gives 25. A touch past either end
        // gives a value outside 0..100, which update clamps.
        return ((x - trackStart) / span * 100f).roundToInt()
    }

    private fun update(value: Int, fromUser: Boolean) {
        val clamped = value.coerceIn(0, 100)
        if (clamped == progress) return
        progress = clamped
        invalidate()
        // The listener runs after the state and the redraw request, so it reads the new progress.
        listener?.onProgressChanged(this, clamped, fromUser)
    }
}
