/*
 * Draws three polylines: a left and a right one stroked in fixed colours, and a middle one stroked
 * with a linear gradient. Each setter copies the given points, rebuilds the matching Path and
 * calls invalidate, and onDraw paints only paths that have at least two points. The middle path
 * also needs rebuildPath to load pathMeasure before createPathGradient reads its length and start
 * tangent. It is drawn only once a gradient exists. clearPath empties all three lists and paths
 * and drops the shader.
 */
package com.ixvatra.moneu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.toColorInt
import com.ixvatra.moneu.utils.DensityUtil
import kotlin.math.PI
import kotlin.math.atan2

class PathView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {


    //中线渐变画笔

    private val paint = Paint().apply {

        strokeWidth = DensityUtil.dip2px(context, 20f).toFloat() // 设置划线宽度
        style = Paint.Style.STROKE // 设置画笔的样式为描边(空心), FILL 为填充(实心)
        isAntiAlias = true // 设置抗锯齿开启
        strokeCap = Paint.Cap.ROUND // 设置线冒样式为圆角, SQUARE 为方形
        isDither = true // 设置图像抖动处理

    }

    //左侧画笔

    private val paintLeft = Paint().apply {

        strokeWidth = DensityUtil.dip2px(context, 20f).toFloat() // 设置划线宽度
        style = Paint.Style.STROKE // 设置画笔的样式为描边(空心), FILL 为填充(实心)
        isAntiAlias = true // 设置抗锯齿开启
        strokeCap = Paint.Cap.ROUND // 设置线冒样式为圆角, SQUARE 为方形
        isDither = true // 设置图像抖动处理
        color = "#EFDEF9".toColorInt()

    }


    //右侧画笔

    private val paintRight = Paint().apply {

        strokeWidth = DensityUtil.dip2px(context, 20f).toFloat() // 设置划线宽度
        style = Paint.Style.STROKE // 设置画笔的样式为描边(空心), FILL 为填充(实心)
        isAntiAlias = true // 设置抗锯齿开启
        strokeCap = Paint.Cap.ROUND // 设置线冒样式为圆角, SQUARE 为方形
        isDither = true // 设置图像抖动处理
        color = "#A1A5FE".toColorInt()

    }

    /**
     * Gradient stops: the first colour at the start, the second at half the path length, and the
     * first again at the end, matching positions below.
     */
    private val colors = intArrayOf(
        "#EFDEF9".toColorInt(),
        "#A1A5FE".toColorInt(),
        "#EFDEF9".toColorInt()
    )
    private val positions = floatArrayOf(0f, 0.5f, 1f)

    /**
     * Null whenever the middle path has fewer than two points; onDraw checks it before drawing the
     * middle path.
     */
    private var linearGradient: Shader? = null
    private val pathMeasure = PathMeasure()
    private val matrix = Matrix()
    private val path = Path()
    private var points = mutableListOf<PointF>()

    private val pathLeft = Path()
    private val pathRight = Path()

    private var pointsLeft = mutableListOf<PointF>()
    private var pointsRight = mutableListOf<PointF>()


    /**
     * 创建路径渐变效果
     */
    private fun createPathGradient() {
        // With fewer than two points there is nothing to measure, so the shader is cleared.
        if (points.size < 2) {
            linearGradient = null
            paint.shader = null
            return
        }
        val length = pathMeasure.length
        // A zero length, e.g. all points identical, returns early and leaves linearGradient and
        // the shader as they were.
        if (length <= 0) {
            return
        }

        // 创建线性渐变，沿路径长度方向
        linearGradient = LinearGradient(0f, 0f, length, 0f,
                colors, positions, Shader.TileMode.CLAMP)

        val pos = FloatArray(2)
        val tan = FloatArray(2)
        var isFirst = true

        matrix.reset()
        // getPosTan at distance 0 gives the start tangent of each contour, but only the first is
        // used; rebuildPath builds a single contour, so the loop runs once.
        do {
            pathMeasure.getPosTan(0f, pos, tan)
            if (isFirst) {
                // 计算切线角度
                val angle = (atan2(tan[1].toDouble(), tan[0].toDouble()) * 180.0 / PI).toFloat()
                // The gradient axis starts at the first point and runs along the start tangent,
                // e.g. tangent (0, 1) gives 90 degrees. Colours are projected onto that straight
                // line rather than laid along the curve: for (0,0)->(100,0)->(100,100) the length
                // is 200, so the whole vertical segment sits at x = 100, the middle stop.
                matrix.postTranslate(points[0].x, points[0].y)
                matrix.postRotate(angle, points[0].x, points[0].y)
                isFirst = false
            }
        } while (pathMeasure.nextContour())

        linearGradient?.setLocalMatrix(matrix)
        paint.setShader(linearGradient)
    }

    /**
     * 重建完整路径
     */
    private fun rebuildPath() {


        // Resetting first means fewer than two points leaves an empty path; pathMeasure is then
        // not updated and still describes the previous path.
        path.reset()
        if (points.size < 2) {
            return
        }

        path.moveTo(points[0].x, points[0].y)
        val size = points.size
        for (i in 1 until size) {
            path.lineTo(points[i].x, points[i].y)
        }

        // 设置路径用于渐变计算
        pathMeasure.setPath(path, false)



    }


    /**
     * 重建左侧路径
     */
    private fun rebuildPathLeft() {


        pathLeft.reset()
        if (pointsLeft.size < 2) {
            return
        }

        pathLeft.moveTo(pointsLeft[0].x, pointsLeft[0].y)
        val size = pointsLeft.size
        for (i in 1 until size) {
            pathLeft.lineTo(pointsLeft[i].x, pointsLeft[i].y)
        }

    }


    /**
     * 重建右侧路径
     */
    private fun rebuildPathRight() {


        pathRight.reset()
        if (pointsRight.size < 2) {
            return
        }

        pathRight.moveTo(pointsRight[0].x, pointsRight[0].y)
        val size = pointsRight.size
        for (i in 1 until size) {
            pathRight.lineTo(pointsRight[i].x, pointsRight[i].y)
        }


    }

    /**
     * 清空路径
     */
    fun clearPath() {
        points.clear()
        pointsLeft.clear()
        pointsRight.clear()

        path.reset()
        pathLeft.reset()
        pathRight.reset()
        linearGradient = null
        paint.setShader(null)
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (pointsLeft.size >= 2) {
            // 绘制左侧路径
            canvas.drawPath(pathLeft, paintLeft)
        }

        if (pointsRight.size >= 2) {
            // 绘制右侧路径
            canvas.drawPath(pathRight, paintRight)
        }

        // Drawn last, so the gradient path sits above the left and right paths where they overlap.
        if (points.size >= 2 && linearGradient != null) {
            // 绘制带渐变的路径
            canvas.drawPath(path, paint)
        }

    }

    /**
     * 设置左右两侧路径
     */
    fun setBothPathPoints(leftPoints: List<PointF>, rightPoints: List<PointF>) {

        // Copies the list contents, so later changes to the caller's lists do not affect drawing;
        // both sides are rebuilt before a single invalidate.
        pointsLeft.clear()
        pointsLeft.addAll(leftPoints)

        pointsRight.clear()
        pointsRight.addAll(rightPoints)

        rebuildPathLeft()
        rebuildPathRight()



        invalidate()
    }

    /**
     * 重新创建路径渐变
     */
    fun setGradientColors(startColor: String, endColor: String) {
        createPathGradient()
        invalidate()
    }

    /**
     * 设置绘制渐变的路径
     */
    fun setPathPoints(newPoints: List<PointF>) {
        points.clear()
        points.addAll(newPoints)
        // Must run before createPathGradient, which reads the pathMeasure that rebuildPath sets.
        rebuildPath() // 重建路径并创建渐变
        createPathGradient()
        invalidate()
    }


    /**
     * 设置左侧路径
     */
    fun setPathPointsLeft(newPoints: List<PointF>) {
        pointsLeft.clear()
        pointsLeft.addAll(newPoints)
        rebuildPathLeft()
        invalidate()
    }


    /**
     * 设置右侧路径
     */
    fun setPathPointsRight(newPoints: List<PointF>) {
        pointsRight.clear()
        pointsRight.addAll(newPoints)
        rebuildPathRight()
        invalidate()
    }

}
