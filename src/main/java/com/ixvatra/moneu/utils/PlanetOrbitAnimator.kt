/*
 * Moves each orbit view around its own laid-out position along a tilted ellipse, using one
 * infinite linear ValueAnimator per view. start always calls stop first, then builds a radius
 * pair, a phase offset and a slower speed for each view by index. On every frame the angle is
 * turned into ellipse coordinates, rotated by the tilt, and written to translation. Scale and
 * alpha come from the same angle's sine to fake depth. stop cancels the animators and returns
 * every view to hidden, untransformed defaults.
 */
package com.ixvatra.moneu.utils

import android.animation.ValueAnimator
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.cos
import kotlin.math.sin

/**
 * 卫星/星球跟随动画控制器
 * 让各视图沿倾斜的椭圆轨道运动。
 */
class PlanetOrbitAnimator(
    private val anchorView: View,
    private val orbitViews: List<View>,
    private val tiltAngleDegrees: Float = -25.0f
) {

    /** 预设飞行器/星球的轨迹半径配置对：(水平 X 半径 dp, 垂直 Y 半径 dp) */
    private val trackRadii: List<Pair<Float, Float>> = listOf(
        115f to 38f,
        150f to 50f,
        185f to 62f,
        220f to 74f
    )

    /**
     * Owned by this instance and emptied only by stop.
     */
    private val animators = ArrayList<ValueAnimator>()

    fun start() {
        // Starting twice therefore never leaves two animators driving the same view.
        stop() // 启动前先清理上一轮的动画

        // The tilt rotation is computed once per start and shared by every frame of every view.
        val radianTilt = Math.toRadians(tiltAngleDegrees.toDouble())
        val cosAngle = cos(radianTilt)
        val sinAngle = sin(radianTilt)

        orbitViews.forEachIndexed { index, view ->
            view.visibility = View.VISIBLE

            // 选取对应轨迹半径（超出配置数量时使用最后一组）
            val geometry = trackRadii.getOrNull(index) ?: trackRadii.last()
            // Converts using the display density; 115 dp at density 2.0 gives 230 px.
            val radiusXPx = dp2px(view.context, geometry.first)
            val radiusYPx = dp2px(view.context, geometry.second)

            // 相位偏移，分散星球在不同象限，防止重叠显得死板
            val phaseOffset = 360f / orbitViews.size * index.toFloat()

            val angleAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
                // 令较远的轨道飞轮速度相对稍慢，产生深度飞行感
                val speedFactor = 1.0f - index * 0.12f
                // Index 0 loops in 10000 ms, index 1 (factor 0.88) in 11363 ms, and index 3
                // (factor 0.64) in 15625 ms.
                val duration = (10000 / speedFactor).toLong()
                setDuration(duration)
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()

                addUpdateListener { animator ->
                    val time = animator.animatedValue as Float
                    // The modulo keeps the angle in [0, 360) once the phase is added, e.g. 300 +
                    // 90 becomes 30.
                    val currentAngle = (time + phaseOffset) % 360f
                    val radian = Math.toRadians(currentAngle.toDouble())

                    // 计算轨道未倾斜前的标准椭圆极坐标
                    val unrotatedX = radiusXPx * cos(radian)
                    val unrotatedY = radiusYPx * sin(radian)

                    // 注入空间旋转（俯视透视倾斜）
                    val tiltedX = unrotatedX * cosAngle - unrotatedY * sinAngle
                    val tiltedY = unrotatedX * sinAngle + unrotatedY * cosAngle

                    // Translation is relative to the view's layout position, so each orbit is
                    // centred where the view was placed.
                    view.translationX = tiltedX.toFloat()
                    view.translationY = tiltedY.toFloat()

                    // 景深渐变缩放与透视透明度。
                    // 模拟 3D 空间感：y 越小（飞到画面上方背离观众），星球越小且更透明；
                    //                    y 越大（飞到画面下方靠拢观众），星球越大且更不透明。
                    val depthFactor = (sin(radian).toFloat() + 1f) / 2f
                    val dynamicScale = 0.65f + 0.45f * depthFactor
                    view.scaleX = dynamicScale
                    view.scaleY = dynamicScale
                    view.alpha = 0.5f + 0.5f * depthFactor
                }
            }

            angleAnimator.start()
            animators.add(angleAnimator)
        }
    }

    fun stop() {
        animators.forEach { it.cancel() }
        animators.clear()

        // Runs even when start was never called, leaving every orbit view invisible with default
        // transforms.
        orbitViews.forEach { view ->
            view.visibility = View.INVISIBLE
            // 清除变换属性，重置到初始状态
            view.translationX = 0f
            view.translationY = 0f
            view.scaleX = 1.0f
            view.scaleY = 1.0f
            view.alpha = 1.0f
        }
    }

    private fun dp2px(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }
}
