/*
 * Measures itself to a fixed 2:3 portrait shape: the width offered by the parent sets the height,
 * and both are forced to EXACTLY before FrameLayout measures its children.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt

class PortraitCardFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height is width times 1.5, rounded, e.g. 301 gives 451.5, which rounds to 452; the
        // parent's height constraint is ignored.
        val height = (width * (3f / 2f)).roundToInt()
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
