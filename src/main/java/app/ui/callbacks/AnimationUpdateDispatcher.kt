/*
 * Forwards each frame of a ValueAnimator to one of several views, picking the branch by the kind
 * fixed at construction and casting target to that branch's type. Branches use either
 * animatedValue, cast to Float or Int, or animatedFraction. Kinds 2 and 3 mirror each other, one
 * fading and scrolling content in and the other out, both feeding
 * ScrollAnimationState.applyFraction. Unmatched kinds drive the TextInputLayout.
 */
package app.ui.callbacks

import android.animation.ValueAnimator
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import me.xfans.lib.voicewaveview.VoiceWaveView
import widget.RingProgressView
import effects.ScrollAnimationState
import effects.ViewAnimationHost

class AnimationUpdateDispatcher(
    val kind: Int,
    val target: Any,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> (target as LineChart).postInvalidate()
            1 -> {
                // A hard cast, so an animator with non-Float values throws here, unlike kind 5.
                val value = animation.animatedValue as Float
                (target as RingProgressView).apply {
                    progress = value
                    invalidate()
                }
            }

            2 -> {
                val fraction = animation.animatedFraction
                (target as ViewAnimationHost).apply {
                    // At fraction 0 the view is transparent and scrolled by offsetX, offsetY; at 1
                    // it is opaque at 0, 0. With a linear evaluator, offsetX 100 at fraction 0.25
                    // gives scrollX 75.
                    state.view.alpha = fraction
                    state.view.scrollTo(
                        state.evaluator.evaluate(fraction, state.offsetX, 0),
                        state.evaluator.evaluate(fraction, state.offsetY, 0),
                    )
                    ScrollAnimationState.applyFraction(state, fraction)
                }
            }

            3 -> {
                val fraction = animation.animatedFraction
                (target as ScrollAnimationState).apply {
                    view.alpha = 1.0f - fraction
                    view.scrollTo(
                        evaluator.evaluate(fraction, 0, offsetX),
                        evaluator.evaluate(fraction, 0, offsetY),
                    )
                    // applyFraction receives 1 - fraction, so the shared state runs backwards
                    // compared with kind 2.
                    ScrollAnimationState.applyFraction(this, 1.0f - fraction)
                }
            }

            4 -> {
                val value = animation.animatedValue as Float
                (target as VoiceWaveView).apply {
                    l = value
                    invalidate()
                }
            }

            5 -> {
                // A non-Float value ends this frame without touching the bar.
                val value = animation.animatedValue as? Float ?: return
                (target as CircularProgressBar).apply {
                    if (indeterminateMode) CircularProgressBar.b(this, value) else progress = value
                    if (indeterminateMode) {
                        // The value is scaled to degrees, so 50 gives 180; 270 is added to it, or
                        // to its negation when CircularProgressBar.e(y) is false, giving 450 or
                        // 90.
                        val dashOffset = value * 360 / 100
                        CircularProgressBar.c(this, (if (!CircularProgressBar.e(y)) -dashOffset else dashOffset) + 270.0f)
                    }
                }
            }

            6 -> {
                // The animator must produce Int values here; only the horizontal scroll changes.
                val scrollX = animation.animatedValue as Int
                (target as TabLayout).scrollTo(scrollX, 0)
            }

            else -> (target as TextInputLayout).G0.k(animation.animatedValue as Float)
        }
    }
}
