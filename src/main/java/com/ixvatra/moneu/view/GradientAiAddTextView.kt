/*
 * Paints text with a horizontal two-colour gradient across the view's width, or with one plain
 * colour. setGradientColor or setSingleColor picks the mode, and updateTextColor applies it.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class GradientAiAddTextView @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, set, defStyle) {
    private var startColor = Color.parseColor("#FF00F2")
    private var endColor = Color.parseColor("#537EFF")
    private var isSingleColor = false

    fun setGradientColor(startColor: Int, endColor: Int) {
        isSingleColor = false
        this.startColor = startColor
        this.endColor = endColor
        updateTextColor()
    }

    /**
     * Restores the default pair of colours used at construction.
     */
    fun setGradientColor() {
        isSingleColor = false
        startColor = Color.parseColor("#FF00F2")
        endColor = Color.parseColor("#537EFF")
        updateTextColor()
    }

    fun setSingleColor(startColor: Int) {
        isSingleColor = true
        this.startColor = startColor
        updateTextColor()
    }

    private fun updateTextColor() {
        if (isSingleColor) {
            // The shader must be removed, or it would keep overriding the text colour set next.
            paint.shader = null
            setTextColor(startColor)
            return
        }
        val shader = LinearGradient(0f, 0f, width.toFloat(), 0f,
            startColor, endColor, Shader.TileMode.CLAMP)
        paint.shader = shader
    }
    
    /**
     * Width is 0 until layout, so the gradient is rebuilt here to span the real width.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateTextColor()
    }
}
