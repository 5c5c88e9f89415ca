/*
 * Draws the banner page indicator as a horizontal row of circles, with the current page using the
 * selected width and colour and a lower alpha. onMeasure derives the radii and the view size from
 * the banner config. onDraw reuses those cached radii, so correct drawing depends on a measure
 * pass having run first.
 */
package com.ixvatra.moneu.utils

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator
import kotlin.math.max

class MyCircleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): BaseIndicator(context, attrs, defStyleAttr) {
    private var mNormalRadius:Int = config.normalWidth / 2
    private var mSelectedRadius:Int = config.selectedWidth / 2
    private var maxRadius = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val indicatorSize = config.indicatorSize
        if (indicatorSize > 1) {
            var y = 0f
            for (i in 0 until indicatorSize) {
                mPaint.color = if (config.currentPosition == i) config.selectedColor else config.normalColor
                // Alpha is set after color because assigning a color also replaces the paint's
                // alpha. The values 51 and 128 are on a 0–255 scale.
                mPaint.alpha = if (config.currentPosition == i) 51 else 128
                val currentWidth = if (config.currentPosition == i) config.selectedWidth else config.normalWidth
                // The centre x is the running left edge plus the radius, and every centre sits at
                // maxRadius. Circles of different sizes therefore share one horizontal centre
                // line.
                canvas.drawCircle(y + if (config.currentPosition == i) mSelectedRadius else mNormalRadius, maxRadius.toFloat(), if (config.currentPosition == i) mSelectedRadius.toFloat() else mNormalRadius.toFloat(), mPaint)
                //下一个的L
                y += currentWidth +config.indicatorSpace.toFloat()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = config.indicatorSize
        if (count <= 1) {
            return
        }
        mNormalRadius = config.normalWidth / 2
        mSelectedRadius = config.selectedWidth / 2
        maxRadius = max(mSelectedRadius, mNormalRadius)
        // Example: three dots with normalWidth 10, selectedWidth 20 and indicatorSpace 8 give a
        // width of 20+16+20=56 and a height of 20.
        setMeasuredDimension(config.normalWidth * (count - 1) + config.indicatorSpace * (count - 1) + config.selectedWidth, max(config.normalWidth, config.selectedWidth))
    }

}
