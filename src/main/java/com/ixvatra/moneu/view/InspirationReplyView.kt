/*
 * Builds in code a rounded panel with a title, a hint and a close button above a scrollable list
 * of answer options. A tapped answer or a close is reported through two callbacks. updateAnswers
 * replaces the options and shows or hides the panel, and onMeasure keeps the height at 360dp or
 * less so long lists scroll inside. Sizes are given in dp and converted by dp, and shape builds
 * every rounded background.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ixvatra.moneu.AppResources
import kotlin.math.min

class InspirationReplyView @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : LinearLayout(context, set) {
    private val options = LinearLayout(context).apply {
        orientation = VERTICAL
    }
    /**
     * fillViewport is off, so the options keep their own wrapped height inside the scroll view.
     */
    private val scroll = ScrollView(context).apply {
        isFillViewport = false
        isVerticalScrollBarEnabled = true
        addView(options, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    var onAnswerSelected: ((String) -> Unit)? = null
    var onClose: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        setPadding(dp(16), dp(16), dp(16), dp(16))
        background = shape("#F8F4FC", 20, stroke = true)

        val title = TextView(context).apply {
            setText(AppResources.string.inspiration_panel_title)
            textSize = 17f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(Color.parseColor("#5B3B7A"))
        }
        
        val hint = TextView(context).apply {
            setText(AppResources.string.inspiration_panel_hint)
            textSize = 12f
            setTextColor(Color.parseColor("#73608B"))
        }
        
        val textCol = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(title)
            addView(hint, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dp(3)
            })
        }

        val close = ImageButton(context).apply {
            id = AppResources.id.inspirationClose
            setImageResource(AppResources.drawable.ic_secondary_close)
            imageTintList = ColorStateList.valueOf(Color.parseColor("#73608B"))
            setPadding(dp(14), dp(14), dp(14), dp(14))
            background = null
            contentDescription = context.getString(AppResources.string.close_text)
            // The panel hides itself before onClose runs, so the callback already sees it gone.
            setOnClickListener {
                this@InspirationReplyView.visibility = GONE
                onClose?.invoke()
            }
        }
        
        addView(LinearLayout(context).apply {
            orientation = HORIZONTAL
            // Zero width with weight 1 gives the text column the space left after the 44dp button
            // and its 12dp margin.
            addView(textCol, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(close, LayoutParams(dp(44), dp(44)).apply {
                leftMargin = dp(12)
            })
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(12)
        })
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel, e.g. 1dp at density 1.5 gives 1.5 + .5
     * = 2 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density + .5f).toInt()

    /**
     * Colours are parsed from hex strings, and a stroke adds a 1dp border in one shared colour.
     */
    private fun shape(color: String, radius: Int, stroke: Boolean = false) =
        GradientDrawable().apply {
            setColor(Color.parseColor(color))
            cornerRadius = dp(radius).toFloat()
            if (stroke) setStroke(dp(1), Color.parseColor("#E1D8EF"))
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is always turned into AT_MOST. At density 2, an offer of EXACTLY 1000 px
        // becomes AT_MOST 720, and AT_MOST 500 stays 500.
        val maximumHeight = dp(360)
        val unspecifiedHeight = MeasureSpec.makeMeasureSpec(
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                maximumHeight
            } else {
                min(maximumHeight, MeasureSpec.getSize(heightMeasureSpec))
            },
            MeasureSpec.AT_MOST
        )
        super.onMeasure(widthMeasureSpec, unspecifiedHeight)
    }

    fun updateAnswers(answers: List<String>) {
        options.removeAllViews()
        // Null and blank answers are dropped. Each remaining one becomes a ripple-backed row whose
        // click passes that exact text to onAnswerSelected.
        answers.filterNotNull().filter { it.isNotBlank() }.forEach { answer ->
            val optionView = TextView(context).apply {
                text = answer
                textSize = 15f
                setTextColor(Color.parseColor("#5B3B7A"))
                setLineSpacing(dp(2).toFloat(), 1f)
                setPadding(dp(12), dp(12), dp(12), dp(12))
                minHeight = dp(52)
                background = RippleDrawable(
                    ColorStateList.valueOf(Color.parseColor("#EEE8F8")),
                    shape("#FFFFFF", 12, stroke = true),
                    null
                )
                setOnClickListener { onAnswerSelected?.invoke(answer) }
                isFocusable = true
            }
            options.addView(optionView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                // childCount is read before the row is added, so only rows after the first get an
                // 8dp gap.
                if (options.childCount > 0) topMargin = dp(8)
            })
        }
        // The panel is hidden when no answer survives, and the list returns to the top for each
        // new set.
        visibility = if (options.childCount == 0) GONE else VISIBLE
        scroll.scrollTo(0, 0)
    }
}
