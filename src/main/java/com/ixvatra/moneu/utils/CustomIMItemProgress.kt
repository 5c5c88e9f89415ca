/*
 * Draws a thin horizontal progress track: a rounded outline, an inset rounded background and, when
 * progress is above zero, a rounded gradient fill whose width is that share of the inset width.
 * Setting progress or currentMode stores the value and calls invalidate(), so the next onDraw
 * reads both. onMeasure keeps the view at least tall enough for the track plus its inset on both
 * sides. Every size used in drawing derives from trackHeight, trackBorderWidth and progressMargin.
 */
package com.ixvatra.moneu.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import kotlin.math.max

class CustomIMItemProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 模式（控制滑块颜色和紫色填充逻辑）
    var currentMode: SliderMode = SliderMode.VIBRATION
        set(value) {
            field = value
            invalidate()
        }

    // 进度（0-100）
    var progress: Int = 50
        set(value) {
            // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0; a redraw is
            // requested only when the clamped value differs from the stored one.
            val newProgress = value.coerceIn(0, 100)
            if (field != newProgress) {
                field = newProgress
                invalidate()
            }
        }

    // 轨道尺寸（紧凑尺寸）
    private val trackHeight = dpToPx(10)
    private val trackBorderWidth = dpToPx(1)
    /**
     * Given in pixels, not dp, so unlike the two sizes above it does not scale with screen
     * density; it insets the background and fill on all four sides.
     */
    private val progressMargin = 4f // 滑条距离轨道边框的间距（上下/左右），可按需调整

    // 画笔
    private val trackBgPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 边框外背景
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 紫色填充
    private val trackBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#CFA1FB")
        style = Paint.Style.STROKE
        // The stroke is centered on the rectangle's path, which is why onDraw offsets the outline
        // by half this width so the whole stroke stays inside the view.
        strokeWidth = trackBorderWidth
        isAntiAlias = true
    }

    /**
     * Color int for the inset background; 0 is a fully transparent ARGB value.
     */
    private var trackBgColor = 0

    // 颜色定义：震动 + 吸吮（均为渐变）
    private val vibrationStartColor = Color.parseColor("#FCCB90") // 渐变起始色（橙）
    private val vibrationEndColor = Color.parseColor("#D57EEB") // 渐变结束色（紫）
    private val suctionStartColor = Color.parseColor("#FCCB90")
    private val suctionEndColor = Color.parseColor("#D57EEB")

    // dp转px工具方法
    private fun dpToPx(dp: Int): Float = dp * resources.displayMetrics.density

    /**
     * Worked example at density 2 in a 200x30 view: trackHeight 20 and border 2 give an outline
     * from x 1 to 199 and y 5 to 25, an inset box from x 5 to 195 and y 9 to 21 with corner radius
     * 6, and progress 50 fills 95 px, ending at x=100.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()
        val centerY = height / 2

        // ========== 核心布局计算（核心修改：滑条偏移边框间距） ==========
        // 1. 紫色轨道边框（原尺寸，不变）
        val trackLeft = trackBorderWidth / 2
        // The outline is centered vertically whatever the measured height, so extra height only
        // adds empty space above and below it.
        val trackTop = centerY - trackHeight / 2
        val trackRight = width - trackBorderWidth / 2
        val trackBottom = centerY + trackHeight / 2
        // Half the height makes the short ends fully semicircular.
        val trackCornerRadius = trackHeight / 2 // 原圆角（圆形）

        // 2. 内部灰色背景+粉色进度条（仅上下/左右偏移，四角圆形）
        // 累计偏移：边框厚度 + 自定义间距（仅针对上下/左右）
        val innerLeft = trackLeft + progressMargin
        val innerRight = trackRight - progressMargin
        // 上下边框偏移仅自定义间距，不叠加边框厚度
        val innerTop = trackTop + progressMargin
        val innerBottom = trackBottom - progressMargin
        // 内部轨道圆角（贴合偏移后的高度，保证四角圆形）
        val innerCornerRadius = (trackHeight - progressMargin * 2) / 2
        // 进度条宽度按新left/curRight实时计算（适配不同间距）
        val progressWidth = (innerRight - innerLeft) * (progress / 100f)
        val progressRight = innerLeft + progressWidth

        // ========== 1. 绘制内部灰色背景（四角圆形，无直角） ==========
        trackBgPaint.color = trackBgColor
        canvas.drawRoundRect(
            innerLeft,
            innerTop,
            innerRight,
            innerBottom,
            innerCornerRadius,
            innerCornerRadius,
            trackBgPaint
        )

        // ========== 2. 绘制紫色轨道边框（原逻辑不变） ==========
        canvas.drawRoundRect(
            trackLeft,
            trackTop,
            trackRight,
            trackBottom,
            trackCornerRadius,
            trackCornerRadius,
            trackBorderPaint
        )

        // ========== 3. 绘制粉色进度条（四角圆形，跟随新innerLeft） ==========
        if (progress > 0) { // 防止进度为0时innerCornerRadius异常（宽度为0）
            // The mode only picks which start/end color pair feeds the gradient; the gradient
            // spans just the filled part, so the whole color range shows at any progress, and a
            // fresh shader is built on each draw.
            val (start, end) = if (currentMode == SliderMode.VIBRATION) {
                Pair(vibrationStartColor, vibrationEndColor)
            } else {
                Pair(suctionStartColor, suctionEndColor)
            }

            // 关键：进度条渐变起点跟随新左边界（适配不同间距）
            progressPaint.shader = LinearGradient(
                innerLeft, // 渐变起点=新左边界
                centerY, // 渐变中心对齐进度条中心
                progressRight, // 渐变终点=当前进度条右边界
                centerY,
                start,
                end,
                Shader.TileMode.CLAMP
            )
            // 完全不透明
            progressPaint.alpha = 255

            // 绘制圆角粉色进度条（实时进度条的四角圆形）
            canvas.drawRoundRect(
                innerLeft,
                innerTop,
                progressRight,
                innerBottom,
                innerCornerRadius,
                innerCornerRadius,
                progressPaint
            )
            // 重置shader
            progressPaint.shader = null
        }
    }

    // 适配适中高度+间距
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is taken from the spec size as-is; only the height is adjusted.
        val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        // 总高度 = 轨道高度 + 边框高度 + 2*上下间距
        val totalHeight = (trackHeight + trackBorderWidth + 2 * progressMargin).toInt()

        // 兼容wrap_content，取计算高度与系统建议高度的最大值
        val finalWidth = viewWidth
        // Height is the larger of the spec size and what the track needs, e.g. at density 2: 20 +
        // 2 + 2*4 = 30 px.
        val finalHeight = max(MeasureSpec.getSize(heightMeasureSpec), totalHeight)

        setMeasuredDimension(finalWidth, finalHeight)
    }

    // 模式枚举（保留功能）
    enum class SliderMode {
        /**
         * Read only in onDraw, to choose the gradient colors.
         */
        VIBRATION, // 震动模式
        SUCTION    // 吸吮模式
    }
}
