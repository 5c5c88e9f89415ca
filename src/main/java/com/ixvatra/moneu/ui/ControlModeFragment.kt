/*
 * Drives one or two draggable slider icons over a control panel, turning each icon's height into a
 * 0–100 strength. That strength is shown in a bubble and a vertical bar, and sent to a Bluetooth
 * device as a hex command, throttled to one send per 50 ms across both sliders. The number of
 * sliders, and each one's function code, icon, step and minimum strength, come from a JSON list in
 * the fragment arguments; onViewCreated parses it before binding views, and icon positions are set
 * only after the first layout pass because they depend on measured sizes. In path mode, which
 * onViewCreated turns on, dragging records icon-centre points for PathView plus a progress value
 * per point, and loop playback animates the icons along those points, so every frame goes through
 * the same bubble update that sends commands. The recorded progress values can be saved as a named
 * custom mode through a bottom sheet and a POST request, and hiding, reset, a stop event or
 * detaching stops playback and pauses the device.
 */
package com.ixvatra.moneu.ui

import com.bumptech.glide.Glide
import com.bytedance.common.utility.view.DrawableCenterTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.ReqCallback
import com.ixvatra.moneu.data.CommandConfigV2
import com.ixvatra.moneu.data.CommandInfoV2
import com.ixvatra.moneu.data.ControlModelV2
import com.ixvatra.moneu.data.EditModelV2
import com.ixvatra.moneu.data.FuncCommandV2
import com.ixvatra.moneu.data.ProductCommandV2
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.event.DiyModeMessage
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.view.CustomProgressView
import com.ixvatra.moneu.view.PathView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.os.Vibrator
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.viewpager2.widget.ViewPager2
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Click and touch handlers live as private companion functions that take the fragment as an
 * argument; the fragment is registered with the default EventBus from onAttach to onDetach.
 */
class ControlModeFragment : SupportFragment(), Refreshable {
    /**
     * Internal so the companion's tap handler can move it; in single-slider mode it is the only
     * visible slider, and its rest position also sets startX and startY.
     */
    internal lateinit var draggableIconRight: ImageButton
    private lateinit var draggableIconLeft: ImageButton
    private lateinit var bubbleLabelRight: TextView
    private lateinit var bubbleLabelLeft: TextView
    private lateinit var placeHolderRight: ImageView
    private lateinit var placeHolderCenter: ImageView
    private lateinit var placeHolderLeft: ImageView
    private lateinit var verticalRightBar: CustomProgressView
    private lateinit var verticalLeftBar: CustomProgressView
    private lateinit var verticalBarContainer: LinearLayout

    /**
     * Turned on in onViewCreated; while true, drags record path points, releases inside the
     * placeholder zone discard them, and taps on the panel do not move the slider.
     */
    private var isPathMode = false

    private var vibrator: Vibrator? = null
    /**
     * isPlaying only keeps startPlayback from starting a second chain; isLoopPlaying is what every
     * animation frame and segment end checks to decide whether to keep going.
     */
    private var isPlaying = false
    /**
     * Holds only the most recent segment animator of the right slider's chain, and the left field
     * does the same for the left, so cancelling it stops that chain.
     */
    private var currentPlaybackAnimator: ValueAnimator? = null
    private var currentPlaybackAnimatorLeft: ValueAnimator? = null
    /**
     * Rest position of the right slider, set by the setup methods; startY is also the lowest y a
     * dragged icon may take and the zero point of calculateYProgressValue.
     */
    internal var startY = 0f
    internal var startX = 0f
    private lateinit var savaPlayContainer: RelativeLayout
    private lateinit var btnClear: AppCompatButton
    private lateinit var btnLoopPlayback: DrawableCenterTextView
    private lateinit var btnCollect: AppCompatImageButton
    private lateinit var pathView: PathView
    private var isLoopPlaying = false
    /**
     * Set when loop playback starts and cleared by a user stop or clearAllPathData; in double mode
     * a release restarts playback only while it is set.
     */
    private var isUserEnabledLoop = false
    private lateinit var radioGroup: RadioGroup
    /**
     * Raw screen coordinates of the previous touch event; each move adds only the change since
     * that event, then stores the new position.
     */
    private var initialX = 0f
    private var initialY = 0f
    private lateinit var guideContainer: RelativeLayout
    private lateinit var controlPanelContainer: RelativeLayout
    /**
     * 126 dp in pixels, set in onViewCreated: the highest y an icon may reach and the 100 end of
     * calculateYProgressValue.
     */
    private var topMarginPx = 0f

    /**
     * Filled by savePathToFavorite with one FuncCommandV2 per slider that has values; cmdFuncList
     * holds the single-slider configs.
     */
    private val sliderModeList: ArrayList<FuncCommandV2> = ArrayList()
    private val cmdFuncList: ArrayList<CommandConfigV2> = ArrayList()
    /**
     * Holds the one ProductCommandV2 built by savePathToFavorite; saveDiy sends it once the user
     * has named the mode.
     */
    private val productCommandList: ArrayList<ProductCommandV2> = ArrayList()

    /**
     * Icon centres in the panel (pathView lies over it) drawn by pathView and replayed during playback.
     */
    private var pathPoints: MutableList<PointF> = mutableListOf()
    /**
     * Left slider's counterpart of pathPoints, filled only when sliderMode is 2.
     */
    private var pathPointsLeft: MutableList<PointF> = mutableListOf()
    /**
     * One progress value per point appended by updatePathPoints; points added by
     * addInitialPathPoint get no value, so a value list can be one shorter than its point list.
     */
    private var pathYValues = mutableListOf<Int>()
    private var pathYValuesLeft: MutableList<Int> = mutableListOf()

    /**
     * Number of entries in the parsed function list: 1 lays out one centred slider, 2 lays out
     * left and right sliders, -1 means no list or a parse failure, and any other value leaves
     * initializeSliderPositions doing nothing.
     */
    private var sliderMode = -1

    private var leftFuncIcon: String = "" //功能滑块的icon
    private var leftFuncCode: String = ""
    private var rightFuncIcon: String = "" //功能滑块的icon
    private var rightFuncCode: String = ""
    private var funcIcon: String = ""

    private var funcCode: String = ""
    private var step: Float = 0f
    private var strengthMin: Int = 0
    private var strengthMax: Int = 0

    /**
     * Left slider's values for sendBluetoothControlCommand, which sends step * progress +
     * strengthMin; filled from the entry with function code 02.
     */
    private var leftStep: Float = 0f
    private var leftStrengthMin: Int = 0
    private var leftStrengthMax: Int = 0

    /**
     * Right slider's values, filled from the entry with function code 01 and also copied into
     * funcIcon, funcCode, step, strengthMin and strengthMax.
     */
    private var rightStep: Float = 0f
    private var rightStrengthMin: Int = 0
    private var rightStrengthMax: Int = 0

    /**
     * Parsed from the JSON argument; its size becomes sliderMode.
     */
    private var productFuncList: List<ProductFuncData> = emptyList()

    // 蓝牙设备发送指令节流控制
    private var lastBluetoothSendTime = 0L
    /**
     * Rest positions set by the setup methods; snapToOriginalPosition animates an icon back to
     * them.
     */
    private var originalLeftX = 0f
    private var originalLeftY = 0f
    private var originalRightX = 0f
    private var originalRightY = 0f

    private val BLUETOOTH_SEND_INTERVAL = 50L // 蓝牙设备指令发送间隔(ms)
    /**
     * One Runnable per side, kept in a field so removeCallbacks can drop an earlier queued resend
     * before a new one is posted.
     */
    private val pendingRightSend = Runnable { resendCurrentProgress(true) }
    private val pendingLeftSend = Runnable { resendCurrentProgress(false) }

    /**
     * Runs from a delayed post after a throttled send was dropped: it reads the icon's present y
     * so the device gets the latest position, not the dropped value. The isAdded check matters
     * because calculateProgress reaches resources through dp2px, which needs an attached fragment.
     */
    private fun resendCurrentProgress(isRight: Boolean) {
        if (!isAdded) return
        val icon = if (isRight) draggableIconRight else draggableIconLeft
        sendBluetoothControlCommandWithThrottle(calculateProgress(icon.y, icon), isRight)
    }

    /**
     * Records the right icon's current centre as the first point, so a path starts where the drag
     * began rather than at the first recorded move; no progress value is added with it.
     */
    private fun addInitialPathPoint() {
        pathPoints.add(
            PointF(
                draggableIconRight.x + draggableIconRight.width / 2f,
                draggableIconRight.y + draggableIconRight.height / 2f
            )
        )
    }

    /**
     * Adds a start point for each slider, right first.
     */
    private fun addInitialPathPointForBothSliders() {
        addInitialPathPoint()
        addInitialPathPointLeft()
    }

    private fun addInitialPathPointLeft() {
        pathPointsLeft.add(
            PointF(
                draggableIconLeft.x + draggableIconLeft.width / 2f,
                draggableIconLeft.y + draggableIconLeft.height / 2f
            )
        )
    }

    /**
     * Plays one segment of the recorded path and chains to the next from onAnimationEnd. With 5
     * points and 100 ms per segment, indexes 0 to 3 animate for 400 ms in total; index 4 reaches
     * the end branch, which waits ANIM_DURATION_DELAY and starts over at 0. Each side runs its own
     * chain, so two paths of different lengths loop on different cycles.
     */
    private fun animateNextSegment(
        index: Int,
        durationPerSegment: Long,
        isRight: Boolean = true
    ) {
        // Checked on entry because a chained call can arrive after stopLoopPlayback; it ends
        // playback instead of starting another segment.
        if (!isLoopPlaying) {
            finishPlayback()
            return
        }

        val points = if (isRight) pathPoints else pathPointsLeft
        // Also true for lists of 0 or 1 point, so such a list never animates and only reschedules
        // itself while looping is on.
        if (index >= points.size - 1) {
            // 路径播放完成 → 延迟后重新播放（回到起点）
            val iconView = if (isRight) draggableIconRight else draggableIconLeft
            // The delayed restart checks isLoopPlaying again because a stop can happen during the
            // wait.
            iconView.postDelayed({
                if (isLoopPlaying) {
                    animateNextSegment(0, durationPerSegment, isRight)
                }
            }, ANIM_DURATION_DELAY)
            return
        }
        val start = points[index]
        val end = points[index + 1]
        val iconView = if (isRight) draggableIconRight else draggableIconLeft
        val bubbleLabel = if (isRight) bubbleLabelRight else bubbleLabelLeft

        // Path points are icon centres; subtracting half the icon size turns them back into the
        // top-left x and y the view is placed by.
        val startX = start.x - iconView.width / 2f
        val startY = start.y - iconView.height / 2f
        val endX = end.x - iconView.width / 2f
        val endY = end.y - iconView.height / 2f

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationPerSegment
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                if (!isLoopPlaying) {
                    // Cancelling from inside an update ends the segment at once when looping was
                    // switched off mid-segment; onAnimationEnd then sees isLoopPlaying false and
                    // does not chain.
                    cancel()
                    return@addUpdateListener
                }
                val fraction = animation.animatedValue as Float
                val x = startX + (endX - startX) * fraction
                val y = startY + (endY - startY) * fraction
                iconView.x = x
                iconView.y = y

                // 更新进度条和气泡位置
                updateVerticalBar(y, isRight)
                // This update also computes the progress, sends the throttled Bluetooth command
                // and redraws the bar from that progress, so playback drives the device the same
                // way dragging does.
                updateBubblePositionAndText(bubbleLabel, x, y)
            }
            addListener(object : AnimatorListenerAdapter() {
                // Android calls onAnimationEnd after a cancel too, so the isLoopPlaying check is
                // what keeps a cancelled segment from starting the next one.
                override fun onAnimationEnd(animation: Animator) {
                    if (isLoopPlaying) {
                        animateNextSegment(index + 1, durationPerSegment, isRight)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    if (!isLoopPlaying) {
                        finishPlayback()
                    }
                }
            })
        }
        animator.start()
        // Replacing the field with each new segment keeps stopLoopPlayback able to cancel whatever
        // segment is running.
        if (isRight) currentPlaybackAnimator = animator else currentPlaybackAnimatorLeft = animator
    }

    /**
     * Moves an icon to a tapped point over 300 ms after clamping it to the drag bounds. The bubble
     * used is always the right one, matching the only caller, which passes the right slider.
     */
    private fun animateSliderToPosition(iconView: ImageButton, targetX: Float, targetY: Float) {
        val startX = iconView.x
        val startY = iconView.y

        // 约束位置
        val constrainedX = clampXPosition(targetX, iconView.width.toFloat())
        // The same vertical bounds as a drag: no higher than topMarginPx and no lower than the
        // rest y in startY.
        val constrainedY = targetY.coerceIn(topMarginPx, this.startY)

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIM_DURATION_NORMAL
            interpolator = LinearInterpolator()
            addUpdateListener {
                val fraction = it.animatedValue as Float
                iconView.x = startX + (constrainedX - startX) * fraction
                iconView.y = startY + (constrainedY - startY) * fraction
                updateBubblePositionAndText(
                    bubbleLabelRight,
                    iconView.x,
                    iconView.y
                )
            }
            start()
        }
    }

    private fun calculateProgress(iconY: Float, icon: ImageButton): Int {
        // iconY is in the panel, guideContainer's parent too: its top on screen lay lower by the tab's offset.
        val screenYContainer = guideContainer.y
        // Progress is measured from the icon's bottom edge, not its top.
        val bottomY = iconY + icon.height

        // 图标底部高于容器顶部（预留5dp）时才计算进度，否则为0
        if (bottomY < screenYContainer - dp2px(DP_5)) {
            // Distance is measured upward from the container's top, over the span down
            // to topMarginPx. The result is then scaled by 100/88, so 88 already reads as 100.
            // Example: container top 1000, topMarginPx 300, so maxY = 700. An icon bottom at 650
            // gives 350/700*100 = 50, then 50*100/88 = 56 with integer division.
            val maxY = screenYContainer - topMarginPx
            // 计算进度值 (0-100)
            val progress = ((screenYContainer - bottomY) / maxY.coerceAtLeast(1f) * PROGRESS_MAX).toInt()
            val scaledProgress = progress * PROGRESS_MAX / MAX_ORIGINAL_PROGRESS
            return scaledProgress.coerceIn(PROGRESS_MIN, PROGRESS_MAX) // 翻转Y轴进度（底部为0，顶部为100）
        }
        // An icon whose bottom is not at least 5 dp above the container's top counts as 0, which
        // sendBluetoothControlCommand turns into a pause command.
        return 0
    }

    /**
     * Maps a top-left y to 0–100 with startY as 0 and topMarginPx as 100, used for recorded path
     * values and for the bar when a pixel y is passed. Example: startY 1500 and topMarginPx 300
     * give a range of 1200; y 900 is 600 below the top, so (1200 - 600) / 1200 * 100 = 50. The
     * range is kept at least 1 so equal bounds do not divide by zero.
     */
    private fun calculateYProgressValue(y: Float): Int {
        // 计算Y轴进度 (Y值越大，进度值越小)
        val maxY = startY - topMarginPx
        // 限制最小值避免除零
        val effectiveMaxY = maxY.coerceAtLeast(1f)
        // 计算：(实际Y - 顶部边距) / 有效范围
        val relativeY = y - topMarginPx
        // 计算进度：从底部到顶部映射到0-100
        val progress = ((effectiveMaxY - relativeY) / effectiveMaxY * PROGRESS_MAX).toInt()
        // 限制在0-100范围内
        return progress.coerceIn(PROGRESS_MIN, PROGRESS_MAX)
    }

    /**
     * 限制X位置在屏幕范围内（左右各留20dp）
     */
    private fun clampXPosition(x: Float, iconWidth: Float): Float {
        // Uses the display width, leaving 20 dp on each side. At density 3 with a 1080 px wide
        // screen and a 120 px icon, x is held between 60 and 900.
        val screenWidth = resources.displayMetrics.widthPixels
        val leftLimit = dp2px(DP_20)
        val rightLimit = screenWidth - iconWidth - dp2px(DP_20)
        return x.coerceIn(leftLimit, rightLimit)
    }

    /**
     * Clearing isUserEnabledLoop here keeps a later release from restarting playback on the
     * emptied paths.
     */
    private fun clearAllPathData() {
        pathPoints.clear()
        pathPointsLeft.clear()
        pathYValues.clear()
        pathYValuesLeft.clear()
        pathView.clearPath()
        isUserEnabledLoop = false
    }

    /**
     * Straight-line distance, used by updatePathPoints to skip points closer than 10 dp.
     */
    private fun distance(a: PointF, b: PointF): Float = sqrt(
        (a.x - b.x).pow(2) + (a.y - b.y).pow(2)
    )

    private fun dp2px(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    /**
     * Only clears the playing flag and re-enables both icons; animators and pending sends are left
     * to stopLoopPlayback.
     */
    private fun finishPlayback() {
        isPlaying = false
        draggableIconRight.isEnabled = true // 恢复拖动功能
        draggableIconLeft.isEnabled = true // 恢复拖动功能
    }

    /**
     * Shared drag handler for both sliders; isRight picks which path lists and bubble are used. It
     * returns true for down, move, up and cancel so the icon keeps receiving the gesture, and
     * false for anything else.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun handleDrag(
        event: MotionEvent,
        iconView: ImageButton,
        bubbleLabel: TextView,
        isRight: Boolean
    ): Boolean {
        // ViewPager2 swiping is turned off for the length of a drag so the drag is not taken as a
        // page swipe; if the activity has no such view, the event is not handled.
        val viewPager = requireActivity().findViewById<ViewPager2>(R.id.viewPager)
            ?: return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 如果正在播放自定义模式循环，先停止播放
                if (isLoopPlaying) {
                    // A slider disabled by startPlayback gets no touch events, so this is reached
                    // when the touched icon was left enabled, such as the side without a path in
                    // double mode; in single mode the loop is not stopped here.
                    if (sliderMode == 2) {
                        stopLoopPlayback()
                    }
                }
                // Re-enabled on release or cancel.
                viewPager.isUserInputEnabled = false
                initialX = event.rawX
                initialY = event.rawY
                // 路径模式下，滑块不在占位区域且还没有路径点时，先添加一个起点
                if (isPathMode) {
                    // A start point is added only when the drag begins outside the placeholder
                    // zone and the side has no points yet; the left side records only in double
                    // mode.
                    val iconX = iconView.x
                    val iconY = iconView.y
                    if (!isInsidePlaceholder(iconX, iconY, guideContainer)) {

                        if (isRight) {
                            if (pathPoints.isEmpty()) {
                                addInitialPathPoint()
                            }
                        } else {
                            if (sliderMode == 2) {
                                if (pathPointsLeft.isEmpty()) {
                                    addInitialPathPointLeft()
                                }
                            }
                        }
                    }
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // Deltas are between consecutive events, because initialX and initialY are updated
                // after every move.
                val deltaX = event.rawX - initialX
                val deltaY = event.rawY - initialY

                val newX = iconView.x + deltaX
                val newY = iconView.y + deltaY

                val constrainedX = clampXPosition(newX, iconView.width.toFloat())
                // Icons cannot go above topMarginPx or below startY, the right slider's rest y; in
                // double mode both sliders rest at the same y, so one bound fits both.
                val constrainedY = newY.coerceIn(topMarginPx, startY)

                iconView.x = constrainedX
                iconView.y = constrainedY

                // Each move sends a throttled command for the new height.
                updateBubblePositionAndText(bubbleLabel, constrainedX, constrainedY)

                if (isPathMode) {
                    val isInside =
                        isInsidePlaceholder(constrainedX, constrainedY, guideContainer)
                    // Positions inside the placeholder zone, the container plus 50 dp above it,
                    // are not recorded.
                    if (!isInside) {
                        // 记录路径点
                        if (isRight) {
                            updatePathPoints(
                                constrainedX,
                                constrainedY,
                                iconView,
                                true
                            )
                        } else {
                            if (sliderMode == 2) {
                                updatePathPoints(
                                    constrainedX,
                                    constrainedY,
                                    iconView,
                                    false
                                )
                            }
                        }
                    }
                }
                // Stored after the move so the next delta is measured from here.
                initialX = event.rawX
                initialY = event.rawY
                return true
            }

            // Release and cancel are treated alike: swiping is restored and the placeholder test
            // decides whether the slider snaps home.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                viewPager.isUserInputEnabled = true

                // 松手时判断滑块是否在占位图范围内
                val iconX = iconView.x
                val iconY = iconView.y
                // The zone is tested with the icon's top-left corner, not its centre.
                val isInside = isInsidePlaceholder(iconX, iconY, guideContainer)

                // Releasing inside the zone animates the icon back to its rest position and, in
                // path mode, throws away that side's recorded path.
                if (iconView == draggableIconLeft) {
                    // 如果松手点在占位图左侧/右侧范围内，吸附到占位图
                    if (isInside) {
                        snapToOriginalPosition(draggableIconLeft)
                        if (isPathMode) {
                            pathPointsLeft.clear()
                            pathYValuesLeft.clear()
                            // Redraws both paths, because PathView is given the left and right
                            // lists together in double mode.
                            pathView.setBothPathPoints(pathPointsLeft, pathPoints)
                        }
                    }
                } else if (iconView == draggableIconRight) {
                    if (isInside) {
                        snapToOriginalPosition(draggableIconRight)
                        if (isPathMode) {
                            pathPoints.clear()
                            pathYValues.clear()
                            // The right side uses the single-path call here; in double mode the
                            // setBothPathPoints just after it redraws both lists again.
                            pathView.setPathPoints(pathPoints)
                        }
                    }
                }
                if (isPathMode) {
                    if (sliderMode == 2) {
                        pathView.setBothPathPoints(pathPointsLeft, pathPoints)
                        // Auto-restarts the loop only if the user had started it and both sides
                        // have at least two points, while startLoopPlayback itself accepts either
                        // side.
                        if (isUserEnabledLoop && pathPointsLeft.size >= 2 && pathPoints.size >= 2) {
                            startLoopPlayback()
                        }
                    } else {
                        // 普通路径模式：单滑块路径
                        if (pathPoints.isNotEmpty() && pathPoints.isNotEmpty()) {
                            // Single mode only redraws when points remain; an emptied list was
                            // already handed to PathView when the icon snapped home.
                            pathView.setPathPoints(pathPoints)
                        }
                    }
                }
                return true
            }
        }
        // Other actions are not consumed.
        return false
    }

    //初始化view
    private fun initViews(view: View) {
        // Must run before any method that touches these lateinit views; button clicks go to
        // companion functions that call back into the fragment.
        placeHolderRight = view.findViewById(R.id.placeHolderRight)
        draggableIconRight = view.findViewById(R.id.draggableIconRight)
        bubbleLabelRight = view.findViewById(R.id.bubbleLabelRight)
        placeHolderLeft = view.findViewById(R.id.placeHolderLeft)
        placeHolderCenter = view.findViewById(R.id.placeHolderCenter)
        draggableIconLeft = view.findViewById(R.id.draggableIconLeft)
        bubbleLabelLeft = view.findViewById(R.id.bubbleLabelLeft)
        verticalRightBar = view.findViewById(R.id.verticalRightBar)
        verticalLeftBar = view.findViewById(R.id.verticalLeftBar)
        verticalBarContainer = view.findViewById(R.id.verticalBarContainer)
        savaPlayContainer = view.findViewById(R.id.savaPlayContainer)
        btnClear = view.findViewById(R.id.btnClear)
        btnClear.setOnClickListener { onResetButtonClicked(this, it) }
        btnLoopPlayback = view.findViewById(R.id.btnLoopPlayback)
        btnLoopPlayback.setOnClickListener { onLoopPlaybackClicked(this, it) }
        btnCollect = view.findViewById(R.id.btnCollect)
        btnCollect.setOnClickListener { onSavePathFavoriteClicked(this, it) }
        pathView = view.findViewById(R.id.pathView)
        radioGroup = view.findViewById(R.id.radioGroup)
        // The mode radio group is hidden; path mode is set directly in onViewCreated instead.
        radioGroup.visibility = View.GONE
        guideContainer = view.findViewById(R.id.guideContainer)
        controlPanelContainer = view.findViewById(R.id.controlPanelContainer)
    }

    /**
     * Reads the container's measured size, so it only gives correct positions after layout; it
     * runs from the one-shot layout listener and from onModeUpdated.
     */
    internal fun initializeSliderPositions() {
        // 确保在视图布局完成后执行
        view?.findViewById<View>(R.id.guideContainer)?.let { container ->
            val containerWidth = container.width.toFloat()
            val containerHeight = container.height.toFloat()
            val iconSize = dp2px(DP_40) // 图标大小40dp
            val iconHalfSize = iconSize / 2
            // Half of 20 dp, handed to the double layout.
            val marginHalfSize = dp2px(DP_20) / 2

            // Modes other than 1 and 2 set no positions, so startX, startY and the rest positions
            // keep their earlier values.
            when (sliderMode) {
                1 -> setupSingleSliderMode(container, containerWidth, containerHeight)
                2 -> setupDoubleSliderMode(
                    container,
                    containerWidth,
                    containerHeight,
                    iconHalfSize,
                    marginHalfSize
                )

            }
        }
    }


    /**
     * 判断坐标是否在矩形范围内
     */
    private fun isInsidePlaceholder(
        x: Float,
        y: Float,
        containerLayout: View,
        heightAdjustDp: Float = DP_50
    ): Boolean {
        // The zone is the container's rectangle in its parent, stretched 50 dp upward. Example at
        // density 3: a container at x 0 to 1080 and y 1400 to 1700 gives a zone of y 1250 to 1700,
        // so an icon whose top sits at y 1300 counts as inside.
        val heightAdjustPx = dp2px(heightAdjustDp)
        val left = containerLayout.x
        val right = containerLayout.x + containerLayout.width
        val top = containerLayout.y - heightAdjustPx
        val bottom = containerLayout.y + containerLayout.height

        Log.d(
            "SNAP", "placeholder=${
                containerLayout.id
            }, x=${containerLayout.x}, y=${containerLayout.y}"
        )
        Log.d(
            "SNAP",
            "icon=($x, $y), rect=[$left, $top, $right, $bottom]"
        )
        // Both ends of each range are inclusive.
        return x in left..right &&
                y in top..bottom
    }

    /**
     * 解析产品功能数据
     * 根据functionList的大小和功能编码(funcCode)来决定sliderMode和相关数据
     */
    private fun parseProductFuncData() {
        // Reads the JSON list written by newInstance; with no list the fields keep their defaults
        // and sliderMode stays -1.
        val arguments = arguments
        if (arguments != null) {
            val funcListJson = arguments.getString(ARG_PRODUCT_FUNC_LIST)
            if (funcListJson != null) {
                try {
                    // 解析产品功能列表
                    val type = object : TypeToken<List<ProductFuncData>>() {}.type
                    // Gson needs the TypeToken to keep the element type of the generic list.
                    productFuncList =
                        Gson().fromJson<List<ProductFuncData>>(funcListJson, type)
                    // 设置滑块模式为功能列表的大小
                    sliderMode = productFuncList.size

                    // 根据功能编码(funcCode)遍历并配置滑块数据
                    for (funcData in productFuncList) {
                        // Code 01 configures the right slider and code 02 the left; entries with
                        // other codes are ignored but still count toward sliderMode. A list of one
                        // 01 entry gives mode 1 with only the right slider set up.
                        when (funcData.funcCode) {
                            FUNC_CODE_01 -> {
                                // The step arrives as text; a value that is missing or not a
                                // number becomes 0, so every non-zero progress then sends
                                // strengthMin.
                                rightStep =
                                    funcData.extInfo?.step?.let { it.toFloatOrNull() }
                                        ?: 0.0f
                                rightStrengthMax = funcData.strengthMax
                                rightStrengthMin = funcData.strengthMin
                                rightFuncIcon = funcData.icon
                                rightFuncCode = funcData.funcCode
                                //配置功能默认值为右侧功能
                                funcIcon = rightFuncIcon
                                // 设置funcCode特定的配置
                                funcCode = rightFuncCode
                                step = rightStep
                                strengthMin = rightStrengthMin
                                strengthMax = rightStrengthMax

                                Log.d(
                                    TAG,
                                    "配置右侧滑块: funcCode=$rightFuncCode, step=$rightStep, icon=$funcIcon"
                                )
                            }

                            // The left slider is not copied into the funcIcon, funcCode and step
                            // defaults.
                            FUNC_CODE_02 -> {
                                leftStep =
                                    funcData.extInfo?.step?.let { it.toFloatOrNull() }
                                        ?: 0.0f
                                leftStrengthMin = funcData.strengthMin
                                leftStrengthMax = funcData.strengthMax
                                leftFuncIcon = funcData.icon
                                leftFuncCode = funcData.funcCode
                                Log.d(
                                    TAG,
                                    "配置左侧滑块: funcCode=$leftFuncCode, step=$leftStep, icon=$leftFuncIcon"
                                )
                            }
                        }
                    }

                } catch (e: Exception) {
                    Log.e(TAG, "解析产品功能数据失败", e)
                    // Fields filled before the failure keep their values; only the mode is reset.
                    sliderMode = -1 // 解析失败时设置为默认模式
                }
            }
        }
    }

    /**
     * Stops playback first so no running animator fights the snap, returns the icons to rest,
     * hides the bubbles, clears recorded paths in path mode, pauses the device and refreshes the
     * loop button to its stopped look.
     */
    private fun resetFuncPath() {
        stopLoopPlayback()
        snapToOriginalPosition(draggableIconRight)
        bubbleLabelRight.visibility = View.GONE
        if (sliderMode == 2) {
            snapToOriginalPosition(draggableIconLeft)
            bubbleLabelLeft.visibility = View.GONE
        }
        if (isPathMode) {
            clearAllPathData()
        }
        sendPauseCommand()
        updateLoopPlaybackButton(btnLoopPlayback)
    }

    /**
     * Posts the stored product command as a named control model. Nothing is sent when either the
     * device number or the product number argument is missing.
     */
    private fun saveDiy(customName: String, dialog: BottomSheetDialog) {
        val deviceNo = requireArguments().getString(ARG_DEVICE_NO)
        val productNo = requireArguments().getString(ARG_PRODUCT_NO)
        if (deviceNo != null) {
            if (productNo != null) {
                val commandInfo = CommandInfoV2(productCommandList, null, null)
                val controlModelV2 = ControlModelV2(
                    commandInfo = commandInfo,
                    modelName = customName,
                    productNo = productNo
                )
                // 构造请求体
                val req = EditModelV2(controlModelV2)
                Log.i(
                    TAG,
                    "saveDiy: " + Gson().toJson(req)
                )
                val context = requireContext()
                // The context is taken once before the request and reused in the callbacks.
                Req.post(
                    "/moneu/android/product/controlModel/v2/edit",
                    req,
                    object : ReqCallback<Any?>(context) {
                        // Only success closes the naming dialog; an error shows a toast and leaves
                        // it open for another try.
                        override fun onSuccess(data: Any?) {
                            dialog.dismiss()
                        }

                        override fun onError(msg: String) {
                            CustomToast.show(context, msg)
                        }
                    }
                )
            }
        }
    }

    /**
     * Naming dialog built on the remote join layout, whose text field holds the name. It cannot be
     * dismissed by back, outside touch or drag, so only its two buttons close it, and the !!
     * lookups fail at once if the layout lacks any of these ids.
     */
    private fun saveDiyDialog() {
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.remote_join_layout)
        dialog.behavior.skipCollapsed = true
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // 禁止BottomSheet拖拽关闭/滑动穿透
        dialog.behavior.isDraggable = false
        dialog.behavior.isHideable = false
        val et_remote_pwd = dialog.findViewById<TextView>(R.id.et_remote_pwd)!!
        val cancelButton = dialog.findViewById<TextView>(R.id.cancel_button)!!
        val agreeButton = dialog.findViewById<TextView>(R.id.agree_button)!!
        val titleText = dialog.findViewById<TextView>(R.id.title_text)!!
        val titleDes = dialog.findViewById<TextView>(R.id.title_des)!!


        et_remote_pwd.hint = getString(R.string.please_enter_name_max_length, MAX_NAME_LENGTH)
        // The length filter stops typing at 12 characters, matching the number shown in the hint.
        et_remote_pwd.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_NAME_LENGTH))
        et_remote_pwd.inputType = InputType.TYPE_CLASS_TEXT
        titleText.text = getString(R.string.favorite_custom_mode_text)
        titleDes.text = getString(R.string.favorite_mode_description_text)
        // 设置取消按钮点击事件
        cancelButton.setOnClickListener { onDiyDialogCancelClicked(dialog, it) }
        // 设置确定按钮点击事件
        agreeButton.setOnClickListener { onDiySaveClicked(et_remote_pwd, this, dialog, it) }
        dialog.show()
    }

    /**
     * Turns the recorded progress values into commands and then asks for a name. Each value
     * becomes a CommandConfigV2 with interval 1500, so right values 20, 45 and 80 give three
     * configs in one FuncCommandV2. In double mode the left entry, if any, comes before the right
     * one.
     */
    private fun savePathToFavorite() {
        // Only the value lists are checked; a path made only of start points has no values and is
        // rejected.
        if (pathYValues.isEmpty() && pathYValuesLeft.isEmpty()) {
            CustomToast.show(
                requireContext(),
                getString(R.string.localized_custom_mode_first)
            )
            return
        }
        cmdFuncList.clear()
        sliderModeList.clear()

        // 双滑块模式
        if (sliderMode == 2) {
            // 收集左侧滑块路径点
            if (pathYValuesLeft.isNotEmpty()) {
                val cmdConfigList =
                    mutableListOf<CommandConfigV2>()
                pathYValuesLeft.forEach { yValue: Int ->
                    Log.d(TAG, "收藏左侧路径模式，$yValue 指令点")
                    cmdConfigList.add(
                        CommandConfigV2(
                            yValue,
                            DEFAULT_TIME_INTERVAL
                        )
                    )
                }
                // The left code falls back to 02 when it is empty; the right entry uses
                // rightFuncCode as it stands.
                sliderModeList.add(
                    FuncCommandV2(
                        cmdConfigList,
                        leftFuncCode.ifEmpty { FUNC_CODE_02 })
                )
            }

            // 收集右侧滑块路径点
            if (pathYValues.isNotEmpty()) {
                val cmdConfigList =
                    mutableListOf<CommandConfigV2>()
                pathYValues.forEach { yValue: Int ->
                    Log.d(TAG, "收藏右侧路径模式，$yValue 指令点")
                    cmdConfigList.add(
                        CommandConfigV2(
                            yValue,
                            DEFAULT_TIME_INTERVAL
                        )
                    )
                }
                sliderModeList.add(
                    FuncCommandV2(
                        cmdConfigList,
                        rightFuncCode
                    )
                )
            }

            // 单滑块模式
        } else {
            // Single mode always adds one FuncCommandV2, built from the right values.
            pathYValues.forEach { yValue ->
                Log.d(TAG, "收藏路径模式，$yValue 指令点")
                cmdFuncList.add(
                    CommandConfigV2(
                        yValue,
                        DEFAULT_TIME_INTERVAL
                    )
                )
            }
            sliderModeList.add(
                FuncCommandV2(
                    cmdFuncList,
                    rightFuncCode
                )
            )
        }
        // Without a device number nothing is stored and no dialog opens.
        val deviceNo = requireArguments().getString(ARG_DEVICE_NO) ?: return
        val productCommand = ProductCommandV2(
            deviceNo = deviceNo,
            funcCommands = sliderModeList,
            globalTime = 0L
        )
        // The list is rebuilt each time so only the latest path is saved.
        productCommandList.clear()
        productCommandList.add(productCommand)
        saveDiyDialog()
    }

    /**
     * 发送蓝牙设备控制指令（支持左右滑块）
     * @param progress 进度值 0-100
     * @param isRight 是否是右侧滑块，true为右侧滑块，false为左侧滑块
     */
    private fun sendBluetoothControlCommand(progress: Int, isRight: Boolean = true) {
        // 当进度为0时，发送暂停指令
        if (progress < 1) {
            // Progress 0 sends the side's pause command instead of a strength; an empty pause
            // command sends nothing.
            val pauseCommand = if (isRight) {
                BLEConnectV2.getInstance().getPauseCommandByFuncCode(rightFuncCode)
            } else {
                BLEConnectV2.getInstance().getPauseCommandByFuncCode(leftFuncCode)
            }
            if (pauseCommand.isNotEmpty()) {
                BLEConnectV2.getInstance().sendConnectCommand(pauseCommand)
            }
            return
        }

        // Strength is step * progress + strengthMin, truncated and written as lowercase hex of at
        // least two digits. Example: step 2.55, progress 50, strengthMin 0 gives 127.5, truncated
        // to 127 and written 7f.
        val (step, strengthMin, currentFuncCode) = if (isRight) {
            Triple(rightStep, rightStrengthMin, rightFuncCode)
        } else {
            Triple(leftStep, leftStrengthMin, leftFuncCode)
        }

        // 计算16进制强度值
        val result = String.format("%02x", (step * progress + strengthMin).toInt())

        // 获取设备号
        val deviceNo = requireArguments().getString(ARG_DEVICE_NO)
        if (deviceNo != null) {
            // 构建并发送指令
            val commandHex = "$deviceNo$currentFuncCode$result$COMMAND_SUFFIX"
            Log.i(
                TAG,
                "强度：$progress, 滑块类型：${if (isRight) "右侧(funcCode=$currentFuncCode)" else "左侧(funcCode=$currentFuncCode)"}, 发送指令：$commandHex"
            )
            // The command is the device number followed by the function code, the strength hex and
            // the suffix 05; for code 01 and strength 7f the tail is 017f05.
            BLEConnectV2.getInstance().sendConnectCommand(commandHex)
        }
    }

    private fun sendBluetoothControlCommandWithThrottle(progress: Int, isRight: Boolean = true) {
        val currentTime = System.currentTimeMillis()
        // Both sliders share one timestamp, so a left send can suppress a right send within 50 ms.
        // A dropped value is sent again from the slider's position once the interval has passed.
        if (currentTime - lastBluetoothSendTime < BLUETOOTH_SEND_INTERVAL) {
            val icon = if (isRight) draggableIconRight else draggableIconLeft
            val pending = if (isRight) pendingRightSend else pendingLeftSend
            icon.removeCallbacks(pending)
            // Example: a last send at 1000 ms and a call at 1030 ms post the resend for 20 ms
            // later, when the window has closed. Removing the earlier post first keeps at most one
            // resend queued per side.
            icon.postDelayed(pending, BLUETOOTH_SEND_INTERVAL - (currentTime - lastBluetoothSendTime))
            return // 节流控制，不发送指令
        }
        // The time is updated only when a command is actually sent.
        lastBluetoothSendTime = currentTime
        sendBluetoothControlCommand(progress, isRight)
    }

    /**
     * 发送暂停指令
     */
    private fun sendPauseCommand() {
        // Hands the pause for the primary device to BLEConnectV2 instead of building a command
        // from the function codes.
        BLEConnectV2.getInstance().stopAndPausePrimaryDevice()
    }

    /**
     * 设置双滑块模式
     */
    private fun setupDoubleSliderMode(
        container: View,
        containerWidth: Float,
        containerHeight: Float,
        iconHalfSize: Float,
        marginHalfSize: Float
    ) {
        // 左侧占位图中心距离左边60dp
        val leftPlaceholderCenterX = dp2px(DP_60) + iconHalfSize
        // 右侧占位图中心距离右边60dp
        val rightPlaceholderCenterX = containerWidth - dp2px(DP_60) - iconHalfSize
        // 垂直居中
        val centerY = containerHeight / 2f

        // Positions are in the parent's coordinates: the container's left and top plus the
        // placeholder centre, minus half the icon. At density 3 with a 1080 px container and 40 dp
        // icons, 60 dp is 180 and half an icon is 60, so the left centre sits at 240 and the right
        // at 840.
        val leftSliderX = container.left + leftPlaceholderCenterX - draggableIconLeft.width / 2f
        val leftSliderY = container.top + centerY - draggableIconLeft.height / 2f

        val rightSliderX =
            container.left + rightPlaceholderCenterX - draggableIconRight.width / 2f
        val rightSliderY = container.top + centerY - draggableIconRight.height / 2f

        placeHolderCenter.visibility = View.GONE
        draggableIconLeft.visibility = View.VISIBLE
        placeHolderLeft.visibility = View.VISIBLE
        draggableIconRight.visibility = View.VISIBLE
        placeHolderRight.visibility = View.VISIBLE
        // 使用Glide加载双滑块图标
        if (leftFuncIcon.isNotEmpty()) {
            Glide.with(this).load(leftFuncIcon).into(
                    draggableIconLeft
                )
        }
        if (rightFuncIcon.isNotEmpty()) {
            Glide.with(this).load(rightFuncIcon).into(
                    draggableIconRight
                )
        }
        draggableIconLeft.x = leftSliderX
        draggableIconLeft.y = leftSliderY
        draggableIconRight.x = rightSliderX
        draggableIconRight.y = rightSliderY

        // 保存原始位置用于重置
        originalLeftX = leftSliderX
        originalLeftY = leftSliderY
        originalRightX = rightSliderX
        originalRightY = rightSliderY

        // The right slider's rest y becomes the lowest y either icon may be dragged to and the 0
        // point of calculateYProgressValue.
        startX = rightSliderX
        startY = rightSliderY
    }

    /**
     * Routes taps on the control panel to the tap handler, which moves the right slider only
     * outside path mode and while not playing.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupGuideContainerClick() {
        controlPanelContainer.setOnTouchListener { v, event ->
            onGuideContainerTouch(this, v, event)
        }
    }

    /**
     * One-shot: the listener removes itself on the first layout so later layouts do not snap the
     * sliders back to rest.
     */
    private fun setupLayoutListener(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    initializeSliderPositions()
                }
            }
        )
    }

    /**
     * Switching mode resets paths, bars and bubbles and lays the sliders out again.
     */
    private fun setupRadioGroupListener() {
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onRadioModeChecked(this, group, checkedId)
        }
    }

    /**
     * 设置单滑块模式
     */
    private fun setupSingleSliderMode(
        container: View,
        containerWidth: Float,
        containerHeight: Float
    ) {
        // 单滑块位于容器中央
        val sliderX = container.left + containerWidth / 2 - draggableIconRight.width / 2f
        // Centres the single slider in the container. Example: a container at left 0 and top 600,
        // 1080 by 900 px, with a 120 px icon gives x 480 and y 990.
        val sliderY = container.top + containerHeight / 2 - draggableIconRight.height / 2f

        // 隐藏左侧元素
        draggableIconLeft.visibility =
            View.GONE
        placeHolderLeft.visibility =
            View.GONE
        bubbleLabelLeft.visibility =
            View.GONE
        // The vertical bars and left elements are hidden, and only the centre placeholder is shown
        // for the right slider.
        verticalBarContainer.visibility =
            View.GONE

        // 显示右侧元素
        draggableIconRight.visibility = View.VISIBLE
        placeHolderCenter.visibility = View.VISIBLE
        placeHolderRight.visibility = View.GONE

        // 使用Glide加载右侧滑块图标
        if (rightFuncIcon.isNotEmpty()) {
            Glide.with(this).load(rightFuncIcon).into(
                    draggableIconRight
                )
        }

        draggableIconRight.x = sliderX
        draggableIconRight.y = sliderY

        // 保存原始位置
        originalRightX = sliderX
        originalRightY = sliderY

        // These also become the low end of the drag bounds and the progress zero point.
        startX = sliderX
        startY = sliderY
    }

    /**
     * Both icons use the same drag handler through companion functions, told apart by the isRight
     * flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupSliderTouchListener() {
        draggableIconRight.setOnTouchListener { v, event ->
            onRightSliderTouch(this, v, event)
        }
        draggableIconLeft.setOnTouchListener { v, event ->
            onLeftSliderTouch(this, v, event)
        }
    }

    /**
     * Bottom sheet with loop, favourite and reset buttons; it cannot be dismissed by back, outside
     * touch or drag, and only the reset button closes it.
     */
    private fun showPathControlSheetDialog(context: Context) {
        // 创建自定义 View
        val bottomSheetView =
            View.inflate(context, R.layout.dialog_path_control_mode, null)
        // 创建 BottomSheetDialog
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(bottomSheetView)
        // Transparent window with a 0.7 dim behind the sheet.
        dialog.window?.let { window ->
            // 设置背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // 设置背景遮罩(0~1，值越大越黑)
            window.setDimAmount(0.7f)
        }
        // 设置不可取消
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // 禁止BottomSheet拖拽关闭/滑动穿透
        dialog.behavior.isDraggable = false
        dialog.behavior.isHideable = false

        // 获取按钮
        val btnLoopPlayback: DrawableCenterTextView? =
            bottomSheetView.findViewById(R.id.btnLoopPlayback)
        val btnFavorite: DrawableCenterTextView? =
            bottomSheetView.findViewById(R.id.btnFavorite)
        val btnCancel: AppCompatButton? = bottomSheetView.findViewById(R.id.btnCancel)

        // 设置循环回放按钮状态和点击事件
        updateLoopPlaybackButton(btnLoopPlayback!!)
        // The sheet's own loop button is the one toggleLoopPlayback updates here, not the
        // fragment's btnLoopPlayback.
        btnLoopPlayback.setOnClickListener { onSheetLoopPlaybackClicked(this, btnLoopPlayback, it) }

        // 保存收藏按钮
        btnFavorite!!.setOnClickListener { onPathFavoriteSheetClicked(this, it) }

        // 取消按钮
        btnCancel!!.setOnClickListener { onPathSheetResetClicked(dialog, this, it) }

        dialog.show()
    }

    /**
     * Animates an icon back to its stored rest position over 200 ms, updating the bar, the bubble
     * and throttled commands on each frame. Each frame moves the icon by the overall fraction of
     * the remaining distance, so it closes in faster than linear: going from 0 toward 100,
     * fraction 0.5 puts it at 50 and a next frame at 0.6 puts it at 80. onAnimationEnd then sets
     * the exact target.
     */
    private fun snapToOriginalPosition(iconView: ImageButton) {
        // 根据左右滑块确定吸附目标位置
        val targetX = if (iconView == draggableIconLeft) originalLeftX else originalRightX
        val targetY = if (iconView == draggableIconLeft) originalLeftY else originalRightY

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIM_DURATION_SHORT // 动画时长
            interpolator = LinearInterpolator()
            addUpdateListener {
                val fraction = it.animatedValue as Float
                iconView.x += (targetX - iconView.x) * fraction
                iconView.y += (targetY - iconView.y) * fraction

                // 同步更新进度条和气泡位置
                if (iconView == draggableIconRight) {
                    // Passing the pixel y makes updateVerticalBar use calculateYProgressValue
                    // whenever y is above 100.
                    updateVerticalBar(iconView.y, true)
                    updateBubblePositionAndText(
                        bubbleLabelRight,
                        iconView.x, iconView.y
                    )
                } else {
                    updateVerticalBar(iconView.y, false)
                    updateBubblePositionAndText(
                        bubbleLabelLeft,
                        iconView.x, iconView.y
                    )
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    iconView.x = targetX
                    iconView.y = targetY
                }
            })
            start()
        }
    }

    private fun sp2px(sp: Float): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            resources.displayMetrics
        )

    /**
     * In double mode one side with two or more points is enough to start, while single mode needs
     * two right points.
     */
    private fun startLoopPlayback() {
        // 判断是否有有效路径（双滑块需要检查左右两侧）
        if (sliderMode == 2) {
            if (pathPointsLeft.size < 2 && pathPoints.size < 2) return
        } else {
            if (pathPoints.size < 2) return
        }
        // Both flags are set before startPlayback, which returns at once unless isLoopPlaying is
        // true.
        isUserEnabledLoop = true
        isLoopPlaying = true
        startPlayback()
    }

    /**
     * Starts a segment chain from index 0 for each side that has at least two points, and disables
     * that icon so it cannot be dragged while it moves. Any animator left from an earlier chain is
     * cancelled first.
     */
    private fun startPlayback() {
        if (isPlaying || !isLoopPlaying) return

        isPlaying = true
        if (sliderMode == 2) { // 双滑块模式
            Log.i(
                TAG,
                "开始路径回放 pathPointsLeft: " + pathPointsLeft.isNotEmpty() + " , pathPoints: " + pathPoints.isNotEmpty()
            ) // 检查左侧是否有有效路径
            if (pathPointsLeft.isNotEmpty() && pathPointsLeft.size >= 2) {
                draggableIconLeft.isEnabled = false // 禁用拖动功能
                currentPlaybackAnimatorLeft?.cancel()
                animateNextSegment(0, DEFAULT_PLAYBACK_DURATION, false)
            }
            // 检查右侧是否有有效路径
            if (pathPoints.isNotEmpty() && pathPoints.size >= 2) {
                draggableIconRight.isEnabled = false // 禁用拖动功能
                currentPlaybackAnimator?.cancel()
                animateNextSegment(0, DEFAULT_PLAYBACK_DURATION)
            }
        } else { // 单滑块模式
            if (pathPoints.size >= 2) {
                draggableIconRight.isEnabled = false // 禁用拖动功能
                currentPlaybackAnimator?.cancel()
                animateNextSegment(0, DEFAULT_PLAYBACK_DURATION)
            }
        }
    }

    /**
     * Cancels both chains, clears both flags, re-enables dragging and drops queued throttled
     * resends, so no stale strength goes out after the pause command.
     */
    private fun stopLoopPlayback() {
        currentPlaybackAnimator?.cancel()
        currentPlaybackAnimator = null
        currentPlaybackAnimatorLeft?.cancel()
        currentPlaybackAnimatorLeft = null
        isLoopPlaying = false
        isPlaying = false
        draggableIconRight.isEnabled = true // 恢复拖动功能
        draggableIconLeft.isEnabled = true // 恢复拖动功能
        draggableIconRight.removeCallbacks(pendingRightSend)
        draggableIconLeft.removeCallbacks(pendingLeftSend)
        // 停止回放后发送暂停指令
        sendPauseCommand()
    }

    private fun toggleLoopPlayback(btn: DrawableCenterTextView) {
        if (!isLoopPlaying) {
            startLoopPlayback()
        } else {
            stopLoopPlayback()
            // A user stop also clears isUserEnabledLoop so a release does not restart playback.
            isUserEnabledLoop = false
        }
        updateLoopPlaybackButton(btn)
    }

    /**
     * The bubble hides at progress 0, so a slider at rest shows no number.
     */
    private fun updateBubbleDisplay(bubbleLabel: TextView, progress: Int) {
        bubbleLabel.text = progress.toString()
        // 当进度为0时隐藏气泡
        bubbleLabel.visibility = if (progress == 0) View.GONE else View.VISIBLE
    }

    /**
     * Places the bubble 8 dp above the icon and centred on it, clamped to the display size.
     * Example: icon x 300 and width 120 with an 80 px bubble give x 300 + 60 - 40 = 320.
     */
    private fun updateBubbleLayoutPosition(
        bubbleLabel: TextView,
        iconX: Float,
        iconY: Float,
        iconView: ImageButton
    ) {
        val bubbleWidth = bubbleLabel.width.toFloat()
        val bubbleHeight = bubbleLabel.height.toFloat()

        // 当气泡尺寸未测量时，延迟执行更新
        if (bubbleWidth == 0f || bubbleHeight == 0f) {
            // Before the bubble is measured its size is 0; the update is retried on a later pass,
            // which repeats the whole update including the command send.
            bubbleLabel.post {
                updateBubblePositionAndText(
                    bubbleLabel,
                    iconX,
                    iconY
                )
            }
            return
        }

        // 水平居中：考虑滑块宽度计算正确位置
        val bubbleX = iconX + iconView.width / 2f - bubbleWidth / 2
        // 垂直方向：滑块顶部上方，预留8dp间距
        val bubbleY = iconY - bubbleHeight - dp2px(DP_8)

        // 确保气泡不会移出屏幕边界
        val screenWidth = resources.displayMetrics.widthPixels.toFloat()
        val screenHeight = resources.displayMetrics.heightPixels.toFloat()

        val constrainedBubbleX = bubbleX.coerceIn(
            0f,
            screenWidth - bubbleWidth
        )
        val constrainedBubbleY = bubbleY.coerceIn(
            0f,
            screenHeight - bubbleHeight
        )

        bubbleLabel.x = constrainedBubbleX
        bubbleLabel.y = constrainedBubbleY
    }

    /**
     * Central per-position update used by drags, taps, snaps and playback: it works out progress
     * from the icon height, sends it throttled, sets the bar and bubble text and places the
     * bubble. The label picks the icon and side, and an unknown label does nothing.
     */
    private fun updateBubblePositionAndText(
        bubbleLabel: TextView,
        iconX: Float,
        iconY: Float
    ) { // 获取对应的滑块视图
        val iconView =
            when (bubbleLabel) {
                bubbleLabelRight -> draggableIconRight
                bubbleLabelLeft -> draggableIconLeft
                else -> return // 未知的气泡标签视图
            }

        // 计算当前进度值
        val progress = calculateProgress(iconY, iconView)
        // The side is taken from the label, so the left label always drives the left function
        // code.
        val isRight = bubbleLabel == bubbleLabelRight

        // 发送蓝牙指令
        sendBluetoothControlCommandWithThrottle(progress, isRight)

        // 更新进度条
        updateVerticalBar(progress.toFloat(), isRight)

        // 更新气泡显示内容
        updateBubbleDisplay(bubbleLabel, progress)

        // 更新气泡位置
        updateBubbleLayoutPosition(
            bubbleLabel,
            iconX,
            iconY,
            iconView
        )
    }

    /**
     * When not looping, the button shows the pause icon with the loop text; while looping, the
     * play icon with the stop text. Icons are 32 dp square with 4 dp padding.
     */
    private fun updateLoopPlaybackButton(btn: DrawableCenterTextView) {
        if (!isLoopPlaying) {
            var drawable =
                this@ControlModeFragment.requireContext().getDrawable(R.mipmap.icon_mode_pause_new)

            drawable?.setBounds(
                0, 0,
                DensityUtil.dip2px(this@ControlModeFragment.requireContext(), 32f),
                DensityUtil.dip2px(this@ControlModeFragment.requireContext(), 32f)
            )
            btn.setCompoundDrawables(drawable, null, null, null)
            btn.setCompoundDrawablePadding(
                DensityUtil.dip2px(this@ControlModeFragment.requireContext(), 4f)
            )
            btn.text = getString(R.string.click_looper_btn_text)
        } else {
            var drawable =
                this@ControlModeFragment.requireContext().getDrawable(R.mipmap.icon_mode_play_new)
            drawable?.setBounds(
                0, 0,
                DensityUtil.dip2px(this@ControlModeFragment.requireContext(), 32f),
                DensityUtil.dip2px(this@ControlModeFragment.requireContext(), 32f)
            )
            btn.setCompoundDrawables(drawable, null, null, null)
            btn.setCompoundDrawablePadding(
                DensityUtil.dip2px(this@ControlModeFragment.requireContext(), 4f)
            )
            btn.text = getString(R.string.love_btn_stop)
        }
    }


    /**
     * Posted so the slider layout runs on a later pass of the main thread rather than inside the
     * mode-change callback.
     */
    private fun updateMode() {
        guideContainer.post { onModeUpdated(this) }
    }

    /**
     * Records a drag position as an icon-centre point plus its progress, only when it is more than
     * 10 dp from the last point of that side. At density 3 that is 30 px, so a 20 px move adds
     * nothing while a 40 px move adds a point, and the first point is always added.
     */
    private fun updatePathPoints(
        constrainedX: Float,
        constrainedY: Float,
        iconView: ImageButton,
        isRight: Boolean = true
    ) {
        val currentPoint = PointF(
            constrainedX + iconView.width / 2f,
            constrainedY + iconView.height / 2f
        )

        // 根据左右滑块使用不同的点集合
        val pointsList = if (isRight) pathPoints else pathPointsLeft
        val yValuesList = if (isRight) pathYValues else pathYValuesLeft

        // 检查最后一个点的距离，防止重复点
        if (pointsList.isEmpty() || distance(
                pointsList.last(),
                currentPoint
            ) > dp2px(DP_10)
        ) {
            pointsList.add(currentPoint)
            // The value comes from the top-left y, while the point stored is the centre.
            yValuesList.add(
                calculateYProgressValue(constrainedY)
            )

            // 双滑块模式下，调用双路径设置方法
            if (sliderMode == 2) {
                pathView.setBothPathPoints(pathPointsLeft, pathPoints)
            } else {
                pathView.setPathPoints(pointsList)
            }
        }
    }

    /**
     * Takes either a pixel y or a progress: values above 100 are treated as a y and converted,
     * others as a progress already. Example: 900 goes through calculateYProgressValue, while 56 is
     * shown as 56.
     */
    private fun updateVerticalBar(y: Float, isRight: Boolean = true) { // 计算进度值
        var progress = if (y > PROGRESS_MAX) {
            calculateYProgressValue(y)
        } else {
            y.toInt()
        }.coerceIn(PROGRESS_MIN, PROGRESS_MAX)

        // 更新对应滑块的进度条
        if (progress >= PROGRESS_MIN) {
            if (isRight) {
                verticalRightBar.setProgress(progress.toFloat())
                Log.d(TAG, "更新右侧进度条：$progress%")
            } else {
                verticalLeftBar.setProgress(progress.toFloat())
                Log.d(TAG, "更新左侧进度条：$progress%")
            }
        }
    }

    /**
     * Registration here pairs with unregistering in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val vibratorManager =
            requireContext().getSystemService("vibrator") as Vibrator
        vibrator = vibratorManager
        return inflater.inflate(
            R.layout.fragment_control_mode,
            container, false
        )
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
        // Stopping here ends any loop and pauses the device when the fragment leaves its activity.
        stopLoopPlayback()
    }

    /**
     * Hiding the fragment fully resets: playback stops, sliders return to rest, paths clear and
     * the device is paused; showing it again does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden) // 当Fragment被隐藏时（隐藏状态变为true）
        if (hidden) {
            resetFuncPath()
        }
    }

    /**
     * Receives DiyModeMessage on the posting thread, EventBus's default; a stop event ends
     * playback and pauses the device, which stopLoopPlayback already does once.
     */
    @Subscribe
    fun onMessageEvent(event: DiyModeMessage) {
        if (event.isStop) {
            stopLoopPlayback()
            sendPauseCommand()
        }
    }

    /**
     * Order matters: the arguments are parsed before the views are bound, so sliderMode and the
     * icons are known when the layout listener fires, and topMarginPx is set before any drag can
     * clamp to it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseProductFuncData() // 解析产品功能数据
        topMarginPx = dp2px(DP_126)
        initViews(view)
        isPathMode = true
        setupSliderTouchListener()
        setupLayoutListener(view)
        pathView.visibility = View.VISIBLE
        savaPlayContainer.visibility = View.VISIBLE
        updateLoopPlaybackButton(btnLoopPlayback)
    }

    /**
     * Required by Refreshable; nothing happens here.
     */
    override fun refreshData() {
    }

    companion object {
        /**
         * Argument keys; newInstance writes the same strings as literals, so a change to one must
         * be matched in the other.
         */
        private const val ARG_PRODUCT_NO = "productNo"
        private const val ARG_PRODUCT_FUNC_LIST = "productFuncList"
        private const val ARG_DEVICE_NO = "deviceNo"

        private const val TAG = "ControlModeFragment"

        // 蓝牙设备功能代码常量
        private const val FUNC_CODE_01 = "01" // 右侧滑块功能代码
        private const val FUNC_CODE_02 = "02" // 左侧滑块功能代码

        // 指令后缀
        private const val COMMAND_SUFFIX = "05"

        // 进度范围常量
        private const val PROGRESS_MIN = 0
        private const val PROGRESS_MAX = 100

        // 名称最大长度
        private const val MAX_NAME_LENGTH = 12

        // 维度转换常量
        private const val DP_5 = 5f
        private const val DP_8 = 8f
        private const val DP_10 = 10f
        private const val DP_20 = 20f
        private const val DP_40 = 40f
        private const val DP_50 = 50f
        private const val DP_60 = 60f
        private const val DP_126 = 126f

        // 路径播放持续时间
        private const val DEFAULT_PLAYBACK_DURATION = 100L // 默认回放持续时间(ms)

        // 动画持续时间
        private const val ANIM_DURATION_NORMAL = 300L // 正常动画时长(ms)
        private const val ANIM_DURATION_SHORT = 200L // 短动画时长(ms)
        private const val ANIM_DURATION_DELAY = 100L // 延迟开始动画(ms)

        // 进度计算相关常量
        private const val MAX_ORIGINAL_PROGRESS = 88
        /**
         * Interval stored with each saved path value.
         */
        private const val DEFAULT_TIME_INTERVAL = 1500
        /**
         * Both favourite buttons lead to savePathToFavorite.
         */
        private fun onPathFavoriteSheetClicked(fragment: ControlModeFragment, view: View) {
            fragment.savePathToFavorite()
        }

        /**
         * Moves the right slider to a tapped point only on release, outside path mode and while
         * not playing. The tap is put in the parent's coordinates by adding the panel's x and y,
         * and every other case returns false so the event is not consumed.
         */
        private fun onGuideContainerTouch(fragment: ControlModeFragment, view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                if (!fragment.isPlaying && !fragment.isPathMode) {
                    if (fragment.isLoopPlaying) {
                        fragment.stopLoopPlayback()
                    } // 点击位置在父布局中的坐标
                    val touchX = view.x + event.x
                    val touchY = view.y + event.y
                    val targetX = touchX
                    val targetY = touchY
                    fragment.animateSliderToPosition(fragment.draggableIconRight, targetX, targetY)
                    return true
                }
            }
            return false
        }

        /**
         * Path mode follows the pathExecute button. Leaving it stops playback, clears paths and
         * hides the path views, while entering it shows them; both ways reset bars and bubbles,
         * lay the sliders out again and pause the device.
         */
        private fun onRadioModeChecked(fragment: ControlModeFragment, group: RadioGroup, i: Int) {
            val isPathMode = i == R.id.pathExecute
            fragment.isPathMode = isPathMode // 如果离开路径模式，则重置路径数据
            if (!fragment.isPathMode) {
                fragment.stopLoopPlayback()
                fragment.clearAllPathData()
                // 如果不在路径模式，隐藏路径相关控件
                fragment.savaPlayContainer.visibility = View.GONE
                fragment.pathView.visibility = View.GONE
            } else {
                fragment.pathView.visibility = View.VISIBLE
                fragment.savaPlayContainer.visibility = View.VISIBLE
                fragment.updateLoopPlaybackButton(fragment.btnLoopPlayback)
            } // 重置标志
            fragment.isUserEnabledLoop = false
            // 完全重置进度条和气泡显示
            fragment.verticalRightBar.setProgress(0f)
            if (fragment.sliderMode == 2) {
                fragment.verticalLeftBar.setProgress(0f)
            }
            fragment.bubbleLabelLeft.visibility = View.GONE
            fragment.bubbleLabelRight.visibility = View.GONE
            fragment.updateMode()
            fragment.sendPauseCommand() // 切换模式时发送暂停指令
        }

        /**
         * The left icon's touches go to handleDrag as the left side.
         */
        private fun onLeftSliderTouch(fragment: ControlModeFragment, view: View, event: MotionEvent): Boolean {
            return fragment.handleDrag(
                event,
                fragment.draggableIconLeft,
                fragment.bubbleLabelLeft,
                false
            )
        }

        private fun onRightSliderTouch(fragment: ControlModeFragment, view: View, event: MotionEvent): Boolean {
            return fragment.handleDrag(
                event,
                fragment.draggableIconRight,
                fragment.bubbleLabelRight,
                true
            )
        }

        /**
         * Reset button: the same full reset as hiding the fragment.
         */
        private fun onResetButtonClicked(fragment: ControlModeFragment, view: View) {
            fragment.resetFuncPath()
        }

        private fun onLoopPlaybackClicked(fragment: ControlModeFragment, view: View) {
            fragment.toggleLoopPlayback(fragment.btnLoopPlayback)
        }

        private fun onSavePathFavoriteClicked(fragment: ControlModeFragment, view: View) {
            fragment.savePathToFavorite()
        }

        private fun onDiyDialogCancelClicked(dialog: BottomSheetDialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Dismisses the sheet before resetting.
         */
        private fun onPathSheetResetClicked(dialog: BottomSheetDialog, fragment: ControlModeFragment, view: View) {
            dialog.dismiss()
            fragment.resetFuncPath()
        }

        private fun onSheetLoopPlaybackClicked(fragment: ControlModeFragment, view: DrawableCenterTextView, view1: View) {
            fragment.toggleLoopPlayback(view)
        }

        /**
         * The name is trimmed, and an empty one only shows a toast and leaves the dialog open.
         */
        private fun onDiySaveClicked(view: TextView, fragment: ControlModeFragment, dialog: BottomSheetDialog, view1: View) {
            val customName = view.text.toString().trim()
            if (TextUtils.isEmpty(customName)) {
                CustomToast.show(fragment.requireContext(), fragment.getString(R.string.name_cannot_empty_text))
                return
            }
            fragment.saveDiy(customName, dialog)
        }

        /**
         * Lays the sliders out again and empties the point lists PathView shows; the progress
         * value lists are not cleared here.
         */
        private fun onModeUpdated(fragment: ControlModeFragment) {
            fragment.initializeSliderPositions() // 根据模式重新初始化滑块位置和路径数据
            if (fragment.isPathMode) {
                if (fragment.sliderMode == 2) { // 双滑块路径模式
                    fragment.pathPointsLeft.clear()
                    fragment.pathPoints.clear()
                    fragment.pathView.setBothPathPoints(fragment.pathPointsLeft, fragment.pathPoints)
                    fragment.pathView.setBothPathPoints(fragment.pathPointsLeft, fragment.pathPoints)
                } else { // 单滑块路径模式
                    fragment.pathPoints.clear()
                    fragment.pathView.setPathPoints(fragment.pathPoints)
                }
            }
        }
        // 创建Fragment实例并传入产品功能数据的静态方法
        @JvmStatic
        fun newInstance(
            productNo: String,
            deviceNo: String,
            pauseCommand: String,
            productFuncList: List<ProductFuncData> = emptyList()
        ): ControlModeFragment {
            // Builds the fragment with its arguments; pauseCommand is stored under its own key.
            val fragment = ControlModeFragment()
            val args = Bundle()
            args.putString("productNo", productNo)
            args.putString("pauseCommand", pauseCommand)
            args.putString("deviceNo", deviceNo)
            // With an empty list no key is written, so parseProductFuncData finds nothing and
            // sliderMode stays -1.
            if (productFuncList.isNotEmpty()) {
                args.putString("productFuncList", Gson().toJson(productFuncList))
            }
            fragment.arguments = args
            return fragment
        }
    }
}
