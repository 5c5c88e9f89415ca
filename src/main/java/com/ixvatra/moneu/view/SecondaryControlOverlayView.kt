/*
 * Shows an overlay for a second BLE device: a float button pinned to the right edge and a panel
 * with up to two strength sliders. Two LiveData observers on the global BLE status manager fill in
 * the current product and battery level. Each update calls render(), which rebuilds icons, labels
 * and visibility. Slider moves become hex command strings sent through the secondary link.
 * Dragging the float button saves its vertical position as a ratio in SharedPreferences, which is
 * read back after each layout. The float button appears only after openFromPanel has set
 * userActivated while a secondary device is connected.
 */
package com.ixvatra.moneu.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.edit
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.ui.SearchDeviceListActivity
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.BleControlStrength
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.UmengAnalytics
import kotlin.math.abs

/**
 * The view must be created with a LifecycleOwner context to receive status updates, and with an
 * Activity context to open the device list; with neither, it stays in its disconnected look.
 */
class SecondaryControlOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val panel: LinearLayout
    private val floatButton: View
    private val floatIcon: ImageView
    private val batteryProgress: CircularProgressBar
    private val productIcon: ImageView
    private val productName: TextView
    private val batteryText: TextView
    private val functionOne: LinearLayout
    private val functionTwo: LinearLayout
    private val functionOneName: TextView
    private val functionTwoName: TextView
    private val sliderOne: SeekBar
    private val sliderTwo: SeekBar
    private val changeDevice: TextView
    private val disconnectButton: TextView
    private val valueOne: TextView
    private val valueTwo: TextView

    /**
     * Non-null only while the secondary link reports connected; the connection observer sets it,
     * and the sliders read it before sending anything.
     */
    private var secondaryProduct: Product? = null
    /**
     * Holds a value only when the last battery update had a non-blank label and a percent within
     * 0..100; it is cleared on disconnect.
     */
    private var secondaryBatteryPercent: Int? = null
    /**
     * Set only by openFromPanel and cleared only by a successful disconnect, so the float button
     * stays hidden until the user asks for it.
     */
    private var userActivated = false
    /**
     * Stops a second set of observers from being registered when the view is detached and attached
     * again.
     */
    private var observersBound = false
    /**
     * Set when an outside tap closes the panel; onTouchEvent then swallows events until that
     * gesture's UP or CANCEL.
     */
    private var consumeOutsideDismiss = false
    /**
     * Written by the float button's touch listener and read across events of one gesture to decide
     * between drag and click.
     */
    private var isDragging = false
    /**
     * Shared by both sliders, so the 100 ms throttle covers them together, not each one
     * separately.
     */
    private var lastSendTime = 0L
    /**
     * Called on every render with the combined connected flag, including renders where nothing
     * changed.
     */
    var onConnectionStateChanged: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_secondary_control_overlay, this, true)
        panel = findViewById(R.id.secondaryControlPanel)
        floatButton = findViewById(R.id.secondaryControlFloat)
        floatIcon = findViewById(R.id.secondaryFloatIcon)
        batteryProgress = findViewById(R.id.secondaryBatteryProgressBar)
        productIcon = findViewById(R.id.secondaryProductIcon)
        productName = findViewById(R.id.secondaryProductName)
        batteryText = findViewById(R.id.secondaryBatteryText)
        functionOne = findViewById(R.id.secondaryFunctionOne)
        functionTwo = findViewById(R.id.secondaryFunctionTwo)
        functionOneName = findViewById(R.id.secondaryFunctionOneName)
        functionTwoName = findViewById(R.id.secondaryFunctionTwoName)
        sliderOne = findViewById(R.id.secondarySliderOne)
        sliderTwo = findViewById(R.id.secondarySliderTwo)
        changeDevice = findViewById(R.id.changeSecondaryDevice)
        disconnectButton = findViewById(R.id.disconnectSecondaryDevice)
        valueOne = findViewById(R.id.secondaryValueOne)
        valueTwo = findViewById(R.id.secondaryValueTwo)

        clipChildren = false
        clipToPadding = false
        findViewById<View>(R.id.closeSecondaryPanel).setOnClickListener {
            panel.visibility = View.GONE
        }
        // The controls stay disabled until the disconnect callback runs, so repeated taps cannot
        // start a second disconnect. They are turned back on whatever the result, but only a
        // success clears userActivated, and the following render hides the float button.
        disconnectButton.setOnClickListener {
            if (!disconnectButton.isEnabled) return@setOnClickListener
            trackSecondaryAction("disconnect")
            disconnectButton.isEnabled = false
            sliderOne.isEnabled = false
            sliderTwo.isEnabled = false
            changeDevice.isEnabled = false
            BLEConnectV2.getInstance().pauseAndDisconnectSecondary { disconnected ->
                UmengAnalytics.trackEvent(
                    context,
                    "secondary_disconnect_result",
                    mapOf("source" to "chat", "result" to if (disconnected) "success" else "fail"),
                )
                disconnectButton.isEnabled = true
                sliderOne.isEnabled = true
                sliderTwo.isEnabled = true
                changeDevice.isEnabled = true
                if (disconnected) {
                    userActivated = false
                    render()
                }
            }
        }
        setupFloatButton()
        // Slider one drives function index 0 and slider two index 1; a product with fewer
        // functions makes that slider send nothing.
        setupSlider(sliderOne) { product, value ->
            product.productFunc.getOrNull(0)?.let { sendSliderCommand(product, it, value) }
        }
        setupSlider(sliderTwo) { product, value ->
            product.productFunc.getOrNull(1)?.let { sendSliderCommand(product, it, value) }
        }
        changeDevice.setOnClickListener {
            trackSecondaryAction("change")
            openSecondaryDeviceList()
        }
        // No product is known yet, so this shows the generic bluetooth icon and hides the float
        // button and panel.
        render()
        // Posted because width and height are still zero here, and floatBounds needs the laid-out
        // size.
        post { restoreFloatPosition() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindObservers()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // A touch outside the open panel closes it and swallows the rest of that gesture.
        if (event.actionMasked == MotionEvent.ACTION_DOWN &&
            panel.visibility == View.VISIBLE &&
            !panel.isTouchInside(event) &&
            !floatButton.isTouchInside(event)
        ) {
            panel.visibility = View.GONE
            consumeOutsideDismiss = true
            // Returning true sends the rest of this gesture to onTouchEvent, where
            // consumeOutsideDismiss keeps it from reaching the children.
            return true
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Outside the dismiss gesture, touches get the normal FrameLayout handling.
        if (!consumeOutsideDismiss) return super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            consumeOutsideDismiss = false
        }
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            // The panel width is the smaller of 288dp and the view width minus 80dp, never below 1
            // px. For example, at density 3 with w = 900 px, 864 and 900 − 240 = 660 give a width
            // of 660 px.
            val targetWidth = minOf(
                DensityUtil.dip2px(context, 288f),
                w - DensityUtil.dip2px(context, 80f),
            ).coerceAtLeast(1)
            if (panel.layoutParams.width != targetWidth) {
                panel.updateLayoutParams {
                    width = targetWidth
                }
            }
            // Posted so the new panel width is laid out before the button is pinned to the new
            // right edge and an open panel is placed again.
            post {
                restoreFloatPosition()
                if (panel.visibility == View.VISIBLE) positionPanel()
            }
        }
    }

    /**
     * Needs at least one live link. With only the primary connected, the device list opens in
     * secondary mode instead of the panel.
     */
    fun openFromPanel() {
        trackSecondaryAction("open")
        if (!BLEConnectV2.getInstance().isSecondaryConnected && !BLEConnectV2.getInstance().isConnected) {
            CustomToast.show(context, context.getString(R.string.secondary_control_not_ready))
            return
        }
        // render always hides the panel, so it has to run before the panel is made visible below.
        userActivated = true
        render()
        if (BLEConnectV2.getInstance().isSecondaryConnected) {
            panel.visibility = View.VISIBLE
            panel.post { positionPanel() }
        } else {
            openSecondaryDeviceList()
        }
    }

    private fun bindObservers() {
        if (observersBound) return
        // Without a LifecycleOwner context this returns before setting the flag, so every later
        // attach tries again.
        val owner = context as? LifecycleOwner ?: return
        observersBound = true
        GlobalBleStatusManager.getInstance().secondaryConnectionStateLiveData.observe(owner) { state ->
            val nextProduct = if (state.isConnected) state.currentProduct else null
            // Both connecting and disconnecting change the product number, one of the two being
            // null, so either one resets the sliders. Setting progress in code is not fromUser, so
            // no command is sent; only the labels drop to 0%.
            if (nextProduct?.productNo != secondaryProduct?.productNo) {
                resetSliders()
            }
            secondaryProduct = nextProduct
            if (!state.isConnected) {
                secondaryBatteryPercent = null
            }
            render()
        }
        GlobalBleStatusManager.getInstance().secondaryBatteryStateLiveData.observe(owner) { state ->
            val batteryStr = state.batteryStr.orEmpty()
            // This label uses the raw battery string, but the next render replaces it with the
            // percent form, or with the bare name when disconnected.
            batteryText.text = "${context.getString(R.string.secondary_control_short_name)}" +
                if (batteryStr.isBlank()) "" else " · $batteryStr"
            // An out-of-range value is dropped. For example, a percent of 120 becomes null, and
            // that hides the ring.
            secondaryBatteryPercent = state.batteryPercent.takeIf {
                batteryStr.isNotBlank() && it in 0..100
            }
            renderBatteryRing()
        }
    }

    private fun render() {
        val product = secondaryProduct
        val connected = product != null && BLEConnectV2.getInstance().isSecondaryConnected
        // Every state change closes the panel; only openFromPanel and the float button click open
        // it again.
        panel.visibility = View.GONE
        floatButton.visibility = if (userActivated && connected) View.VISIBLE else View.GONE
        onConnectionStateChanged?.invoke(connected)
        batteryText.text = "${context.getString(R.string.secondary_control_short_name)}" +
            if (connected) secondaryBatteryPercent?.let { " · $it%" }.orEmpty() else ""
        // Clearing the Glide request first stops a pending avatar load from later overwriting the
        // bluetooth icon.
        if (!connected || product == null) {
            Glide.with(this).clear(floatIcon)
            floatIcon.scaleType = ImageView.ScaleType.FIT_CENTER
            floatIcon.setPadding(0, 0, 0, 0)
            floatIcon.setImageResource(R.mipmap.icon_secondary_control_bluetooth)
            renderBatteryRing()
            return
        }
        floatIcon.setPadding(0, 0, 0, 0)
        floatIcon.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(this).load(product.avatarUrl).circleCrop().into(floatIcon)
        // The same avatar is loaded into the float icon and the panel header.
        Glide.with(this).load(product.avatarUrl).circleCrop().into(productIcon)
        productName.text = product.productName
        val functions = product.productFunc
        // Zero functions hide both rows, one function shows only the first, and two or more show
        // both.
        functionOne.visibility = if (functions.isNotEmpty()) View.VISIBLE else View.GONE
        functionTwo.visibility = if (functions.size > 1) View.VISIBLE else View.GONE
        functions.getOrNull(0)?.let {
            functionOneName.text = it.funcShowName
            sliderOne.contentDescription = it.funcShowName
        }
        functions.getOrNull(1)?.let {
            functionTwoName.text = it.funcShowName
            sliderTwo.contentDescription = it.funcShowName
        }
        renderBatteryRing()
    }

    private fun renderBatteryRing() {
        val percent = secondaryBatteryPercent
        // The ring needs a product, a live link and a known percent. When visible is true, percent
        // is non-null, which the !! on the next line depends on.
        val visible = secondaryProduct != null &&
            BLEConnectV2.getInstance().isSecondaryConnected &&
            percent != null
        batteryProgress.visibility = if (visible) View.VISIBLE else View.GONE
        batteryProgress.progress = if (visible) percent!!.toFloat() else 0f
    }

    private fun resetSliders() {
        sliderOne.progress = 0
        sliderTwo.progress = 0
    }

    // Places the panel to the left of the float button, kept inside the system bar insets.
    private fun positionPanel() {
        val margin = dp(12f).toFloat()
        val insets = ViewCompat.getRootWindowInsets(this)
            ?.getInsets(WindowInsetsCompat.Type.systemBars())
            ?: Insets.NONE
        val minX = margin + insets.left
        val maxX = width - panel.width - margin - insets.right
        val minY = margin + insets.top
        val maxY = height - panel.height - margin - insets.bottom
        val targetX = floatButton.x - panel.width - margin
        // Centres the panel vertically on the float button.
        val targetY = floatButton.y + floatButton.height / 2f - panel.height / 2f
        // maxOf keeps each range valid when the panel is larger than the free space, so coerceIn
        // does not throw; the panel then sits at the top or left margin.
        panel.x = targetX.coerceIn(minX, maxOf(minX, maxX))
        panel.y = targetY.coerceIn(minY, maxOf(minY, maxY))
    }

    // The float button sits on the right edge; its vertical position is stored as a ratio of the free height.
    private fun restoreFloatPosition() {
        val bounds = floatBounds()
        val ratio = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getFloat(KEY_Y_RATIO, -1f)
        // x is always the rightmost allowed position; only y comes from the stored ratio.
        floatButton.x = bounds.right
        // For example, with top 100 and bottom 1500, a stored 0.5 gives y = 800. With no stored
        // value the getter returns -1, and the default 0.58 gives 100 + 1400 × 0.58 = 912.
        floatButton.y = if (ratio >= 0f) {
            bounds.top + (bounds.bottom - bounds.top) * ratio.coerceIn(0f, 1f)
        } else {
            (bounds.bottom - bounds.top) * DEFAULT_Y_RATIO + bounds.top
        }
    }

    private fun saveFloatPosition() {
        val bounds = floatBounds()
        val height = bounds.bottom - bounds.top
        // This is the inverse of restoreFloatPosition. A free height of zero stores 0, which
        // avoids dividing by zero.
        val ratio = if (height > 0f) (floatButton.y - bounds.top) / height else 0f
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit {
                putFloat(KEY_Y_RATIO, ratio.coerceIn(0f, 1f))
            }
    }

    /**
     * Returns the allowed range for the button's top-left corner, 8dp inside the system bar
     * insets. maxOf keeps max at or above min in a view too small to hold the button.
     */
    private fun floatBounds(): FloatBounds {
        val insets = ViewCompat.getRootWindowInsets(this)
            ?.getInsets(WindowInsetsCompat.Type.systemBars())
            ?: Insets.NONE
        val margin = dp(8f).toFloat()
        val minX = margin + insets.left
        val maxX = maxOf(minX, width - floatButton.width - margin - insets.right)
        val minY = margin + insets.top
        val maxY = maxOf(minY, height - floatButton.height - margin - insets.bottom)
        return FloatBounds(minX, minY, maxX, maxY)
    }

    private fun setupFloatButton() {
        // The click toggles the panel only while the secondary link is up. With only the primary
        // link it opens the device list, and with no link it shows a toast.
        floatButton.setOnClickListener {
            trackSecondaryAction("toggle")
            if (!BLEConnectV2.getInstance().isSecondaryConnected && !BLEConnectV2.getInstance().isConnected) {
                CustomToast.show(context, context.getString(R.string.secondary_control_not_ready))
            } else if (!BLEConnectV2.getInstance().isSecondaryConnected) {
                openSecondaryDeviceList()
            } else {
                panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                if (panel.visibility == View.VISIBLE) panel.post { positionPanel() }
            }
        }
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        var downRawY = 0f
        var downY = 0f
        // Vertical drag once past the touch slop; otherwise the touch counts as a click.
        floatButton.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downRawY = event.rawY
                    downY = view.y
                    isDragging = false
                    // Stops this view's onInterceptTouchEvent from taking the gesture while the
                    // button is pressed.
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val movedY = event.rawY - downRawY
                    if (!isDragging && abs(movedY) > touchSlop) {
                        isDragging = true
                        // The panel closes when a drag starts, because its position was worked out
                        // from the old button position.
                        panel.visibility = View.GONE
                    }
                    if (isDragging) {
                        val bounds = floatBounds()
                        view.x = bounds.right
                        // Raw screen coordinates are used for the delta, so moving the button does
                        // not change the reference it is measured from.
                        view.y = (downY + movedY).coerceIn(bounds.top, bounds.bottom)
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    if (isDragging) {
                        saveFloatPosition()
                    } else {
                        // The listener consumes every event, so the click listener runs only
                        // through this explicit performClick.
                        view.performClick()
                    }
                    isDragging = false
                    true
                }
                MotionEvent.ACTION_CANCEL -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    // A cancelled drag leaves the button where it is but does not save the
                    // position.
                    isDragging = false
                    true
                }
                else -> false
            }
        }
    }

    private fun setupSlider(bar: SeekBar, onValue: (Product, Int) -> Unit) {
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(slider: SeekBar, progress: Int, fromUser: Boolean) {
                (if (slider === sliderOne) valueOne else valueTwo).text = "$progress" + "%"
                if (!fromUser) return
                // Commands are throttled to one per 100 ms, except for zero.
                val now = System.currentTimeMillis()
                // For example, user moves at 0, 50 and 120 ms send only at 0 and 120. A value of 0
                // is never throttled, so a pause is always sent.
                if (progress == 0 || now - lastSendTime >= 100L) {
                    lastSendTime = now
                    secondaryProduct?.let { onValue(it, progress) }
                }
            }

            override fun onStartTrackingTouch(slider: SeekBar) = Unit

            override fun onStopTrackingTouch(slider: SeekBar) {
                // On release the final value is sent without the throttle, which covers a last
                // move the throttle skipped.
                secondaryProduct?.let { onValue(it, slider.progress) }
            }
        })
    }

    private fun sendSliderCommand(product: Product, func: ProductFuncData, value: Int) {
        // A value of 0 or less sends the function's pauseCommand. Otherwise the command is
        // deviceNo, then funcCode, then the strength as lowercase hex padded to two digits, then
        // "05"; a strength of 10, for example, becomes "0a".
        val command = if (value <= 0) {
            func.pauseCommand
        } else {
            val extInfo = func.extInfo
            val strength = BleControlStrength.value(
                value,
                func.strengthMin,
                func.strengthMax,
                extInfo?.step?.toDoubleOrNull(),
            )
            product.deviceNo + func.funcCode + strength.toString(16).padStart(2, '0') + "05"
        }
        BLEConnectV2.getInstance().sendSecondaryCommand(command)
    }

    private fun openSecondaryDeviceList() {
        panel.visibility = View.GONE
        // Hides the panel even when the context is not an Activity, and in that case nothing
        // opens. The extra asks the list to connect in the secondary role.
        val activity = context as? Activity ?: return
        activity.startActivity(
            Intent(activity, SearchDeviceListActivity::class.java)
                .putExtra("connect_role", "secondary")
        )
    }

    private fun trackSecondaryAction(action: String) {
        UmengAnalytics.trackEvent(
            context,
            "secondary_control_action",
            mapOf("action" to action, "source" to "chat"),
        )
    }

    private fun dp(value: Float): Int = DensityUtil.dip2px(context, value)

    private fun View.isTouchInside(event: MotionEvent): Boolean {
        // Compares the view's visible rect from getGlobalVisibleRect with the event's raw
        // coordinates; a view with no visible area counts as not touched.
        val rect = Rect()
        return getGlobalVisibleRect(rect) && rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    /**
     * right and bottom are the largest allowed button positions, not the edges of a rectangle the
     * button fills.
     */
    data class FloatBounds(
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float,
    )

    /**
     * The stored ratio lives in its own preferences file, separate from other settings.
     */
    companion object {
        private const val PREFS_NAME = "secondary_control_float"
        private const val KEY_Y_RATIO = "y_ratio"
        private const val DEFAULT_Y_RATIO = 0.58f
    }
}
