/*
 * Draws its text with a fixed horizontal gradient between two set colours. The gradient is rebuilt
 * on every layout so that it always spans the current width from left to right.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class GradientTextView @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, set, defStyle) {
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val shader = LinearGradient(0f, 0f, width.toFloat(), 0f,
            Color.parseColor("#F3C6ED"),
            Color.parseColor("#CCB2FE"),
            Shader.TileMode.CLAMP)

        paint.shader = shader
    }
}
