/*
 * Runs the entrance animation of a chat screen whose portrait image can fly in from the previous
 * screen. On the calling side, open decides whether a shared-element animation is possible and
 * writes that decision and the portrait URL into the intent. On the opened screen, the constructor
 * reads both extras, hides the content views, postpones the enter transition until the portrait
 * loads or 200 ms pass, and fades the content in once the transition starts; a 700 ms fallback
 * finishes the entrance if the transition never reports back. showBackground holds a new image
 * until the entrance is over. The waiting, revealed and disposed flags make each step run at most
 * once.
 */
package com.ixvatra.moneu.utils

import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.drawable.Drawable
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.Transition
import android.transition.TransitionListenerAdapter
import android.transition.TransitionSet
import android.view.View
import android.view.Window
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ChatEntranceTransition(
    private val activity: Activity,
    private val portrait: ImageView,
    private val content: List<View>,
    noAnimation: Boolean,
) {

    companion object {
        /**
         * ELEMENT is the transition name both screens must share; PORTRAIT and SHARED are the
         * intent extra keys read back in init.
         */
        private const val ELEMENT = "chat_character"
        private const val PORTRAIT = "chat_entrance_portrait"
        private const val SHARED = "chat_entrance_shared"

        fun open(
            activity: Activity,
            intent: Intent,
            view: ImageView?,
            portraitUrl: String?,
        ) {
            // An empty string is written for null, so the receiving side's blank check falls
            // through to the "avatar" extra.
            intent.putExtra(PORTRAIT, portraitUrl.orEmpty())
            // Shared only when animators are on, the source view is visible, attached and has a
            // drawable, a non-blank URL exists, and the window supports activity transitions;
            // otherwise the activity starts plainly.
            val shared = ValueAnimator.areAnimatorsEnabled() &&
                view?.drawable != null &&
                view.isAttachedToWindow &&
                view.isShown &&
                !portraitUrl.isNullOrBlank() &&
                activity.window.hasFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
            intent.putExtra(SHARED, shared)
            if (shared) {
                // Cannot be null here, because shared requires view?.drawable to be non-null.
                view!!.transitionName = ELEMENT
                // Clearing the caller's other transitions leaves only the portrait moving.
                activity.window.exitTransition = null
                activity.window.reenterTransition = null
                activity.window.sharedElementReenterTransition = null
                activity.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(activity, view, ELEMENT).toBundle(),
                )
            } else {
                activity.startActivity(intent)
            }
        }
    }

    private val animated = !noAnimation && ValueAnimator.areAnimatorsEnabled()
    /**
     * True only when the sender flagged a shared start and this screen is animating.
     */
    private var entering = animated && activity.intent.getBooleanExtra(SHARED, false)
    private var revealed = false
    /**
     * Stays true until the postponed transition has been started.
     */
    private var waiting = entering
    private var disposed = false
    private var pendingBackground: String? = null
    /**
     * Kept as fields so the same instances can later be removed from the portrait's queue.
     */
    private val release = Runnable { releaseSharedElement() }
    private val fallback = Runnable { finishEntrance() }
    private val reveal = Runnable { revealContent() }

    init {
        portrait.transitionName = ELEMENT
        if (animated) {
            content.forEach {
                it.alpha = 0f
                // Content starts transparent and 8dp lower: at density 2.75 it sits 22 px down
                // until revealContent animates it back.
                it.translationY = it.resources.displayMetrics.density * 8f
            }
        }
        if (entering) {
            activity.window.enterTransition = null
            activity.window.sharedElementReturnTransition = null
            activity.window.sharedElementEnterTransition = TransitionSet().apply {
                addTransition(ChangeBounds())
                addTransition(ChangeTransform())
                addTransition(ChangeImageTransform())
                duration = 300L
                interpolator = DecelerateInterpolator()
                addListener(object : TransitionListenerAdapter() {
                    override fun onTransitionCancel(transition: Transition) = finishEntrance()

                    override fun onTransitionEnd(transition: Transition) = finishEntrance()

                    override fun onTransitionStart(transition: Transition) {
                        // Content begins fading in 120 ms into the transition rather than waiting
                        // for its end.
                        portrait.postDelayed(reveal, 120L)
                    }
                })
            }
            // The portrait waits for its image; release at 200 ms caps that wait, and fallback at
            // 700 ms forces the finish if no end or cancel arrives.
            activity.postponeEnterTransition()
            portrait.postDelayed(release, 200L)
            portrait.postDelayed(fallback, 700L)
        } else if (animated) {
            // Without a shared element the screens cross-fade and content is revealed on the next
            // frame.
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            portrait.post(reveal)
        }

        // Fall back to the plain avatar extra when no portrait was passed.
        (activity.intent.getStringExtra(PORTRAIT)
            ?.takeIf(String::isNotBlank)
            ?: activity.intent.getStringExtra("avatar")?.takeIf(String::isNotBlank))?.let { url ->
            Glide.with(activity.applicationContext)
                .load(url)
                .disallowHardwareConfig()
                .dontAnimate()
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        first: Boolean,
                    ): Boolean {
                        // onResourceReady runs before Glide puts the image into the view, so
                        // releasing is posted to a later frame that already shows it.
                        portrait.postOnAnimation(release)
                        return false
                    }

                    override fun onLoadFailed(
                        error: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        first: Boolean,
                    ): Boolean {
                        // A failed load also releases, so the screen does not wait for the 200 ms
                        // timer.
                        portrait.post(release)
                        return false
                    }
                })
                .into(portrait)
        }
    }

    private fun releaseSharedElement() {
        // Callable from the timer, the image load and finishEntrance, but it starts the postponed
        // transition once.
        if (!waiting || disposed) return
        waiting = false
        portrait.removeCallbacks(release)
        activity.startPostponedEnterTransition()
    }

    private fun finishEntrance() {
        if (disposed) return
        // Reached from transition end, cancel or the fallback; it makes sure the transition has
        // started, stops the timers and shows the content.
        releaseSharedElement()
        entering = false
        portrait.removeCallbacks(fallback)
        portrait.removeCallbacks(reveal)
        revealContent()
        // The pending URL is cleared before showBackground is called; entering is false by then,
        // so the image loads at once.
        pendingBackground?.also { pendingBackground = null; showBackground(it) }
    }

    private fun revealContent() {
        if (revealed || disposed) return
        revealed = true
        content.forEach {
            it.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(150L)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    fun dispose() {
        disposed = true
        portrait.removeCallbacks(release)
        portrait.removeCallbacks(fallback)
        portrait.removeCallbacks(reveal)
        content.forEach { it.animate().cancel() }
        // Dropping the enter transition also drops its listener, which calls back into this
        // object.
        activity.window.sharedElementEnterTransition = null
    }

    fun showBackground(url: String) {
        if (disposed) return
        // During the entrance only the latest URL is kept, and finishEntrance applies it.
        if (entering) {
            pendingBackground = url
            return
        }
        val request = Glide.with(activity.applicationContext)
            .load(url)
            .disallowHardwareConfig()
            .placeholder(portrait.drawable)
        if (ValueAnimator.areAnimatorsEnabled()) {
            request.transition(DrawableTransitionOptions.withCrossFade(200))
        } else {
            request.dontAnimate()
        }
        request.into(portrait)
    }
}
