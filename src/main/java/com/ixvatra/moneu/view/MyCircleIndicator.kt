/*
 * Page indicator for the banner that draws one circle per page, left to right, using sizes,
 * colours and spacing from the banner config. onMeasure caches the radii and sets the view size.
 * onDraw walks the pages, advancing a left edge by each dot's width plus the spacing. The selected
 * dot is drawn with its own colour, radius and alpha.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator
import kotlin.math.max

class MyCircleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): BaseIndicator(context, attrs, defStyleAttr) {
    /**
     * These initial radii come from the config at construction time, and onMeasure recomputes
     * them. maxRadius stays 0 until the first measure.
     */
    private var mNormalRadius:Int = config.normalWidth / 2
    private var mSelectedRadius:Int = config.selectedWidth / 2
    private var maxRadius = 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val indicatorSize = config.indicatorSize
        if (indicatorSize > 1) {
            // Despite its name, y is the horizontal left edge of the current circle.
            var y = 0f
            for (i in 0 until indicatorSize) {
                mPaint.color = if (config.currentPosition == i) config.selectedColor else config.normalColor
                // Alpha must follow the color assignment, which resets it. The selected dot is
                // fainter (51) than the others (128).
                mPaint.alpha = if (config.currentPosition == i) 51 else 128
                val currentWidth = if (config.currentPosition == i) config.selectedWidth else config.normalWidth
                canvas.drawCircle(
                    y + if (config.currentPosition == i) mSelectedRadius else mNormalRadius,
                    maxRadius.toFloat(),
                    if (config.currentPosition == i) mSelectedRadius.toFloat() else mNormalRadius.toFloat(),
                    mPaint
                )

                //下一个的L
                y += currentWidth +config.indicatorSpace.toFloat()

            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val index = config.indicatorSize
        // With zero or one page, the size measured by super is kept and onDraw draws nothing.
        if (index <= 1) {
            return
        }
        // Integer division truncates, so a normalWidth of 9 gives radius 4 and the circle is a
        // pixel narrower than its slot.
        mNormalRadius = config.normalWidth / 2
        mSelectedRadius = config.selectedWidth / 2
        //选中的和普通的最大半径
        maxRadius = max(mSelectedRadius, mNormalRadius)
        //指示器总宽度= n-1个指示点宽度之和 + 选中宽度 + 间距
        val width = config.normalWidth * (index - 1) + config.indicatorSpace * (index - 1) + config.selectedWidth
        // The height fits the larger dot's diameter, which matches the vertical centre maxRadius
        // used in onDraw.
        val height = max(config.normalWidth, config.selectedWidth)
        setMeasuredDimension(width, height)
    }

}
