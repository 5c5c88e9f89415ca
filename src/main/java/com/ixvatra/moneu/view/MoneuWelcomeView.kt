/*
 * The children are built in code at construction: a 96 dp logo and four star images, all centred
 * in the frame, which are then handed to PlanetOrbitAnimator. startAnimating and stopAnimating
 * just forward to the animator. Detaching also stops it, so the animation does not keep running
 * after the view leaves the window.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.ixvatra.moneu.R
import com.ixvatra.moneu.utils.PlanetOrbitAnimator

/**
 * The welcome picture of the login screens: the app logo in the middle with small stars on tilted
 * orbits around it (PlanetOrbitAnimator) while animating.
 */
class MoneuWelcomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val orbitAnimator: PlanetOrbitAnimator

    init {
        val density = resources.displayMetrics.density
        val logo = ImageView(context).apply { setImageResource(R.mipmap.splash_logo) }
        addView(logo, LayoutParams((96 * density).toInt(), (96 * density).toInt(), Gravity.CENTER))
        // The stars alternate between two images, and their sizes shrink by 2 dp each: 20, 18, 16
        // and 14 dp.
        val stars = (0 until 4).map { index ->
            ImageView(context).apply {
                setImageResource(if (index % 2 == 0) R.mipmap.icon_star else R.mipmap.icon_stared)
                visibility = INVISIBLE
            }.also { star ->
                val size = ((20 - index * 2) * density).toInt()
                addView(star, LayoutParams(size, size, Gravity.CENTER))
            }
        }
        orbitAnimator = PlanetOrbitAnimator(logo, stars)
    }

    fun startAnimating() {
        orbitAnimator.start()
    }

    fun stopAnimating() {
        orbitAnimator.stop()
    }

    override fun onDetachedFromWindow() {
        orbitAnimator.stop()
        super.onDetachedFromWindow()
    }
}
