/*
 * Hosts a four-page mode-control pager for the primary BLE device and a draggable floating control
 * for an optional secondary device. The product is read from the launching intent as JSON and
 * later replaced by the global connection state, which rebuilds the pages when the product or
 * device number changes. Connection, battery and audio-session LiveData observers drive the
 * header, the music guard overlay and the secondary float. The secondary panel's two sliders turn
 * percentages into throttled hex commands for the secondary device. The float's vertical position
 * is kept in shared preferences as a ratio.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.bumptech.glide.Glide
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.MatchRemote
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.databinding.ActivityModeControlBinding
import com.ixvatra.moneu.databinding.ViewSecondaryControlPanelBinding
import com.ixvatra.moneu.service.AudioReactiveService
import com.ixvatra.moneu.utils.AudioControlHandoff
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.BleControlStrength
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.LongDurationToast
import com.ixvatra.moneu.utils.UmengAnalytics

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

/**
 * Screen controller whose lifecycle bounds every LiveData observer it registers, and whose
 * destruction stops and pauses all connected devices.
 */
class ModeActivity : BaseActivity() {

    /**
     * Allowed range, in root-view pixels, for the floating control's x and y; right and bottom are
     * never less than left and top.
     */
    data class FloatBounds(
        val left: Float,
        val top: Float,
        val right: Float,
        val bottom: Float
    )

    companion object {
        //是否自动播放
        var isAutoPlay = false
    }

    /**
     * These start empty and are filled from the intent JSON, then overwritten by
     * updatePrimaryProduct; each page fragment receives them at creation.
     */
    private var productNo = ""
    private var deviceNo = ""

    private var pauseCommand = ""

    private var productName = ""
    private var productUrl = ""

    /**
     * version, storyNo and chatType are passed only to AiPlazaFragment.newInstance.
     */
    private var version: Int = 0

    private var storyNo = ""


    lateinit var binding: ActivityModeControlBinding

    /**
     * Rebuilt by createPrimaryFragments whenever the primary product changes; they are the same
     * objects held in fragments.
     */
    private lateinit var fragmentSc: Fragment
    private lateinit var fragmentDiy: Fragment
    private lateinit var fragmentFrequency: Fragment
    private lateinit var fragmentAiMode: Fragment
    private lateinit var currentFragment: Fragment
    private var chatType: Int = 1

    private var longDurationToast: LongDurationToast? = null

    /**
     * The secondary device state comes from the secondary connection and battery observers;
     * secondaryBatteryPercent is null unless a valid 0..100 reading is known.
     */
    private var secondaryProduct: Product? = null
    private var secondaryBatteryPercent: Int? = null
    private var secondaryFloatDragging = false
    /**
     * Shared by both sliders, so dragging one also delays the other's next command.
     */
    private var lastSecondarySendTime = 0L

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        longDurationToast = LongDurationToast(this)
        binding = ActivityModeControlBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing or empty extra leaves product null and every field empty; malformed JSON makes
        // Gson throw here.
        val product = intent.getStringExtra("product_json")
            ?.takeIf { it.isNotEmpty() }
            ?.let { Gson().fromJson(it, Product::class.java) }
        if (product != null) {
            // Recording the intent product means a later connection state for the same product and
            // device does not count as a change, so no rebuild happens.
            currentProduct = product
            productNo = product.productNo
            productName = product.productName
            productUrl = product.avatarUrl
            deviceNo = product.deviceNo
            pauseCommand = product.pauseCommand
        }

        binding.iconBack.setOnClickListener { finish() }

        // Order matters: the adapter must exist before TabLayoutMediator attaches, and the
        // connection observers call updatePrimaryProduct, which only rebuilds once fragmentAdapter
        // is set.
        initFragment()

        initTabLayout()

        initViewPagerListener()

        bluetoothStatusListener()

        initSecondaryControl()

        // The guard overlay covers the pager while an audio-reactive session runs or the BLE layer
        // reports audio control as owned.
        AudioReactiveService.state.observe(this) { state ->
            val guarded = state.hasSession || BLEConnectV2.getInstance().isAudioControlOwned()
            binding.musicControlGuard.visibility = if (guarded) View.VISIBLE else View.GONE
            // Hiding the pager's descendants keeps screen readers from reaching controls under the
            // guard.
            binding.viewPager.importantForAccessibility = if (guarded) {
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            } else {
                View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            }
        }
        // The guard is hidden only in the callback given to AudioControlHandoff.intercept.
        binding.switchFromMusic.setOnClickListener {
            AudioControlHandoff.intercept(this) {
                binding.musicControlGuard.visibility = View.GONE
            }
        }
        binding.returnToMusic.setOnClickListener { startActivity(Intent(this, AudioControlActivity::class.java)) }
    }

    /**
     * Bumped on each product change; FragmentAdapter folds it into item ids so that old pages
     * become invalid.
     */
    private var fragmentGeneration = 0L
    private var currentProduct: Product? = null
    private var fragmentAdapter: FragmentAdapter? = null

    /**
     * Stores the new product and, only when the product or device number differs and the adapter
     * exists, rebuilds all four pages while keeping the selected tab.
     */
    private fun updatePrimaryProduct(product: Product) {
        // With currentProduct null, the left sides are null and differ from any product number, so
        // changed is true; the adapter check still blocks a rebuild before initFragment.
        val changed = currentProduct?.productNo != product.productNo ||
            currentProduct?.deviceNo != product.deviceNo
        currentProduct = product
        productNo = product.productNo
        productName = product.productName
        productUrl = product.avatarUrl
        deviceNo = product.deviceNo
        pauseCommand = product.pauseCommand

        // Clearing fragments and incrementing the generation before notifyDataSetChanged gives
        // every position a new item id, so FragmentStateAdapter drops the old fragments and calls
        // createFragment again.
        if (changed && fragmentAdapter != null) {
            val position = binding.viewPager.currentItem
            fragmentGeneration += 1
            fragments.clear()
            createPrimaryFragments()
            fragmentAdapter?.notifyDataSetChanged()
            // Restoring is posted so that it runs after the pager has handled the data change.
            binding.viewPager.post { scrollToPrimaryPage(position) }
        }
    }

    private fun scrollToPrimaryPage(position: Int) {
        // Clamps to the page indices; for example, a saved position of 5 with four pages becomes
        // 3.
        binding.viewPager.setCurrentItem(position.coerceIn(fragments.indices), false)
    }

    /**
     * 头部状态栏的监听
     */
    private fun bluetoothStatusListener(){
        binding.bleConnectHeaderView.headerRight.setOnClickListener {
            startActivity(Intent(this@ModeActivity, SearchDeviceListActivity::class.java))
        }

        // 监听连接状态
        GlobalBleStatusManager.getInstance().getConnectionStateLiveData().observe(this) { state ->
            if (state.isConnected) {
                // A connected state can carry a different product, which triggers the page rebuild
                // above before the header is filled in.
                state.currentProduct?.let(::updatePrimaryProduct)
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.GONE
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.VISIBLE
                Glide.with(this).load(state.currentProduct?.avatarUrl).circleCrop().into(binding.bleConnectHeaderView.ivProductIcon)
                binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                binding.bleConnectHeaderView.headerRightText.text = state.currentProduct?.productName
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.VISIBLE
            } else {
                // On loss of the connection the header falls back to the connecting text and icon,
                // and the battery bar is hidden and zeroed.
                DeviceManager.getInstance(this).disDeviceConnect()
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.GONE
                binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                binding.bleConnectHeaderView.headerRightText.setText(R.string.home_header_connecting_device_text)
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.VISIBLE
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.GONE
                binding.bleConnectHeaderView.batteryProgressBar.progress = 0f
            }
        }

        // 监听电量变化
        GlobalBleStatusManager.getInstance().getBatteryStateLiveData().observe(this) { state ->
            Log.d("BLE", "当前电量: ${state.batteryStr}")
            // The battery bar takes the raw percent with no range check, unlike the secondary
            // reading below.
            binding.bleConnectHeaderView.batteryProgressBar.progress = state.batteryPercent.toFloat()
        }

        GlobalBleStatusManager.getInstance().secondaryConnectionStateLiveData.observe(this) { state ->
            val connectedProduct = if (state.isConnected) state.currentProduct else null
            // Any change of identity, including connect to disconnect (product to null), zeroes
            // both sliders; resetting does not send commands because the change is not fromUser.
            if (connectedProduct?.productNo != secondaryProduct?.productNo) {
                resetSecondarySliders()
            }
            secondaryProduct = connectedProduct
            // A stale battery reading is dropped on disconnect so the ring cannot show the old
            // device's level.
            if (!state.isConnected) secondaryBatteryPercent = null
            renderSecondaryControl()
        }

        GlobalBleStatusManager.getInstance().secondaryBatteryStateLiveData.observe(this) { state ->
            val label = state.batteryStr ?: ""
            getSecondaryPanel().secondaryBatteryText.text = getString(R.string.secondary_control_short_name) +
                if (label.isNotBlank()) " · $label" else ""
            // The percent is kept only when the label is non-blank and the value lies in 0..100;
            // otherwise it becomes null, which hides the ring.
            secondaryBatteryPercent = state.batteryPercent.takeIf { label.isNotBlank() && it in 0..100 }
            renderSecondaryBatteryRing()
        }
    }

    /**
     * The order of the adds sets the page order and must match tabTitles and the initial page
     * index 1.
     */
    private fun createPrimaryFragments() {
        val productFunctions = currentProduct?.productFunc ?: emptyList()
        fragmentSc = AiCollectFragment.newInstance(productNo, deviceNo, pauseCommand, productFunctions)
        fragmentDiy = ControlModeFragment.newInstance(productNo, deviceNo, pauseCommand, productFunctions)
        fragmentFrequency =
            FrequencyControlFragment.newInstance(productNo, deviceNo, pauseCommand, productFunctions)
        fragmentAiMode = AiPlazaFragment.newInstance(
            productNo,
            deviceNo,
            pauseCommand,
            storyNo,
            chatType,
            version,
            productFunctions
        )
        fragments.add(fragmentSc)
        fragments.add(fragmentDiy)
        fragments.add(fragmentFrequency)
        fragments.add(fragmentAiMode)
    }

    /**
     * 初始化Fragment
     */
    private fun initFragment(){
        // Clearing first keeps the list at exactly four entries if this runs more than once.
        fragments.clear()
        createPrimaryFragments()
        fragmentAdapter = FragmentAdapter(supportFragmentManager, lifecycle)
        binding.viewPager.adapter = fragmentAdapter
    }

    /**
     * Wires the float, the panel buttons and the sliders, then renders the initial state from
     * whatever secondaryProduct holds.
     */
    private fun initSecondaryControl() {
        setupSecondaryFloatDrag()
        getSecondaryPanel().closeSecondaryPanel.setOnClickListener { getSecondaryPanel().root.visibility = View.GONE }
        getSecondaryPanel().disconnectSecondaryDevice.setOnClickListener {
            // This ignores extra taps while a disconnect is in progress, since
            // setSecondaryControlsEnabled(false) disables the button until the callback returns.
            if (!getSecondaryPanel().disconnectSecondaryDevice.isEnabled) return@setOnClickListener
            trackSecondaryAction("disconnect")
            setSecondaryControlsEnabled(false)
            // The callback receives a success flag; the controls are re-enabled either way, but
            // the panel is re-rendered only on success.
            BLEConnectV2.getInstance().pauseAndDisconnectSecondary {
                UmengAnalytics.trackEvent(
                    this,
                    "secondary_disconnect_result",
                    mapOf(
                        "source" to "control",
                        "result" to if (it) "success" else "fail"
                    )
                )
                setSecondaryControlsEnabled(true)
                if (it) renderSecondaryControl()
            }
        }
        binding.root.addOnLayoutChangeListener { root, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft) {
                // Panel width is 288dp unless the root is narrower than 368dp; for example, a
                // 360dp root gives 280dp, and the result is at least 1px.
                val width = minOf(
                    DensityUtil.dip2px(this, 288f),
                    root.width - DensityUtil.dip2px(this, 80f)
                ).coerceAtLeast(1)
                getSecondaryPanel().root.layoutParams = getSecondaryPanel().root.layoutParams.apply {
                    this.width = width
                }
                // Positioning waits for the next layout so that panel.width reflects the new
                // layout params.
                getSecondaryPanel().root.post(Runnable {
                    if (getSecondaryPanel().root.visibility == View.VISIBLE) {
                        positionSecondaryPanel()
                    }
                })
            }
        }
        binding.secondaryControlFloat.setOnClickListener {
            trackSecondaryAction("toggle")
            // Three cases: with no primary or secondary connection a toast is shown; with only the
            // primary connected the secondary device list opens; otherwise the panel toggles.
            if (!BLEConnectV2.getInstance().isSecondaryConnected() && !BLEConnectV2.getInstance().isConnected) {
                CustomToast.show(this, getString(R.string.secondary_control_not_ready))
                return@setOnClickListener
            }
            if (!BLEConnectV2.getInstance().isSecondaryConnected()) {
                openSecondaryDeviceList()
                return@setOnClickListener
            }
            getSecondaryPanel().root.visibility = if (getSecondaryPanel().root.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (getSecondaryPanel().root.visibility == View.VISIBLE) {
                // Positioning is posted because a panel that was GONE has no measured size until
                // it is laid out.
                getSecondaryPanel().root.post { positionSecondaryPanel() }
            }
        }
        getSecondaryPanel().changeSecondaryDevice.setOnClickListener {
            trackSecondaryAction("change")
            openSecondaryDeviceList()
        }
        // Slider one drives the product's first function and slider two its second; a missing
        // function makes that slider send nothing.
        setupSecondarySlider(getSecondaryPanel().secondarySliderOne) { product, value ->
            product.productFunc.getOrNull(0)?.let { sendSecondarySliderCommand(product, it, value) }
        }
        setupSecondarySlider(getSecondaryPanel().secondarySliderTwo) { product, value ->
            product.productFunc.getOrNull(1)?.let { sendSecondarySliderCommand(product, it, value) }
        }
        renderSecondaryControl()
    }

    /**
     * 初始化Tab
     */
    private fun initTabLayout() {

        // The selected tab's text grows to 18sp and scales to 1.2 over 200ms; unselecting reverses
        // this to 16sp and 1.0.
        binding.modeTitleTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val customView = tab?.customView
                val tabText = tab?.let { customView?.findViewById<TextView>(R.id.tabText) }
                tabText?.apply {
                    textSize = 18f
                    animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).start()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val customView = tab?.customView
                val tabText = tab?.let { customView?.findViewById<TextView>(R.id.tabText) }
                tabText?.apply {
                    textSize = 16f
                    animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // The titles are indexed by page position in the mediator, so their order must follow
        // createPrimaryFragments.
        tabTitles = mutableListOf(
            getString(R.string.tab_collection_text),
            getString(R.string.tab_control_text),
            getString(R.string.tab_frequency_text),
            getString(R.string.tab_plaza_text)
        )

        // Each tab gets an inflated custom view whose tabText the selection listener looks up.
        TabLayoutMediator(binding.modeTitleTab, binding.viewPager) { tab, position ->
            val customView: View = LayoutInflater.from(this).inflate(R.layout.custom_tab_item, null)
            customView.findViewById<TextView>(R.id.tabText).text = tabTitles[position]
            tab.customView = customView
        }.attach()
        // Starts on the control page (index 1), which matches the initial value of
        // lastPagePosition.
        binding.viewPager.setCurrentItem(1)
    }

    private val fragments = mutableListOf<Fragment>()
    /**
     * This must equal the page opened in initTabLayout, or the first page change would notify the
     * wrong fragment.
     */
    private var lastPagePosition = 1

    private fun initViewPagerListener(){
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // On a real change, the previous page is told it is hidden; if that fragment is
                // not attached, the primary device is stopped and paused directly instead.
                if (lastPagePosition != position) {
                    // 获取上一个页面的 Fragment
                    val lastFragment = fragments.getOrNull(lastPagePosition)

                    // 检查上一个 Fragment 是否已经添加并尝试调用方法
                    if (lastFragment?.isAdded == true) {
                        lastFragment.onHiddenChanged(true)
                    } else {
                        BLEConnectV2.getInstance().stopAndPausePrimaryDevice()
                    }

                    lastPagePosition = position
                }
                // Only Refreshable pages that are attached and have a context are refreshed and
                // told they are visible.
                val currentFragment = fragments[position]
                if (currentFragment is Refreshable && currentFragment.isAdded && currentFragment.context != null) {
                    currentFragment.refreshData()
                    currentFragment.onHiddenChanged(false) // 切换显示
                }
            }
        })
        // The callback is registered after setCurrentItem(1), so the page already showing gets
        // this one-time refresh instead; the guards skip it if the fragment is not attached yet.
        val currentPage = binding.viewPager.currentItem
        val currentFragment = fragments[currentPage]
        if (currentFragment is Refreshable && currentFragment.isAdded && currentFragment.context != null) {
            currentFragment.refreshData()
        }
    }

    private var tabTitles: MutableList<String> = mutableListOf()

    /**
     * Serves the prebuilt fragments list, with item ids tied to fragmentGeneration so that a
     * rebuild replaces the pages instead of reusing cached ones.
     */
    inner class FragmentAdapter(fragment: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragment, lifecycle) {

        // Item ids carry the fragment generation so that replaced fragments are recreated
        private fun getPrimaryPosition(itemId: Long): Int? {
            // The id splits into generation and position; for example, id 23 means generation 2,
            // position 3, and it is valid only while fragmentGeneration is 2. This works only
            // while there are fewer than ten pages.
            val position = (itemId % 10L).toInt()
            return position.takeIf { itemId / 10L == fragmentGeneration && position in fragments.indices }
        }

        // After a generation bump every old id fails this check, which makes the adapter remove
        // the old fragments.
        override fun containsItem(itemId: Long): Boolean {
            return getPrimaryPosition(itemId) != null
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        // For example, generation 3 at position 1 gives id 31.
        override fun getItemId(position: Int): Long = fragmentGeneration * 10L + position

        // Returns the instance already built by createPrimaryFragments rather than constructing a
        // new one.
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    /**
     * Android 12 and later use the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions; older
     * versions need the legacy Bluetooth permissions plus fine location for BLE scanning.
     */
    private fun getBlePermissions(): List<String> {
        return when {
            // Android 12 及以上版本
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                listOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            }
            // Android 12 以下版本
            else -> {
                listOf(
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
        }
    }

    /**
     * Adds the fragment to fl_tab_container on first use, hides the previously recorded fragment
     * and shows this one; currentFragment must already be initialized, or its first read here
     * throws.
     */
    private fun showFragment(currentFragment: Fragment) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (!currentFragment.isAdded) {
            transaction.add(R.id.fl_tab_container, currentFragment)
        }
        transaction.hide(this.currentFragment)
        transaction.show(currentFragment)
        transaction.commit()
        this.currentFragment = currentFragment
    }

    /**
     * On return from request 1025, shows one of two toasts depending on whether all the
     * permissions from getBlePermissions are granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1025) {
            val permissions = getBlePermissions()
            if (com.hjq.permissions.XXPermissions.isGranted(this, permissions)) {
                CustomToast.show(this, getString(R.string.location_bluetooth_permissions_open_text), 1)
                return
            }
            CustomToast.show(this, getString(R.string.please_location_bluetooth_authorization_text), 1)
        }
    }

    /**
     * A touch-down outside both the open panel and the float closes the panel.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && getSecondaryPanel().root.visibility == View.VISIBLE &&
            !isTouchInside(getSecondaryPanel().root, ev) && !isTouchInside(binding.secondaryControlFloat, ev)
        ) {
            getSecondaryPanel().root.visibility = View.GONE
            // Returning true consumes the touch-down, so the tap that dismisses the panel never
            // reaches the views beneath it.
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Lets the float be dragged vertically only, pinned to the right edge. A touch that stays
     * within the slop counts as a click, and a completed drag saves the position.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupSecondaryFloatDrag() {
        val floatView = binding.secondaryControlFloat
        val rootView = binding.root
        val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        var downY = 0f
        var downFloatY = 0f
        floatView.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downY = event.rawY
                    downFloatY = view.y
                    secondaryFloatDragging = false
                    // Stops parents such as the pager from taking over the gesture mid-drag.
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaY = event.rawY - downY
                    // The drag begins only once movement passes the system touch slop, and it
                    // closes the panel, which would otherwise be left anchored to the old
                    // position.
                    if (!secondaryFloatDragging && abs(deltaY) > touchSlop) {
                        secondaryFloatDragging = true
                        getSecondaryPanel().root.visibility = View.GONE
                    }
                    if (secondaryFloatDragging) {
                        val bounds = secondaryFloatBounds()
                        // x is forced to the right bound on every move, so the float cannot leave
                        // the right edge.
                        view.x = bounds.right
                        view.y = (downFloatY + deltaY).coerceIn(bounds.top, bounds.bottom)
                    }
                    true
                }

                MotionEvent.ACTION_UP -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    // This touch listener consumes every event, so a tap must call performClick
                    // itself to reach the click listener set in initSecondaryControl.
                    if (secondaryFloatDragging) saveSecondaryFloatPosition() else view.performClick()
                    secondaryFloatDragging = false
                    true
                }

                // A cancelled gesture resets the drag flag without saving the position.
                MotionEvent.ACTION_CANCEL -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    secondaryFloatDragging = false
                    true
                }

                else -> false
            }
        }
        // Restoring is posted because the bounds depend on measured root and float sizes.
        rootView.post { restoreSecondaryFloatPosition() }
    }

    private fun isTouchInside(view: View, event: MotionEvent): Boolean {
        val bounds = Rect()
        // Compares raw screen coordinates with the view's on-screen rectangle; a view with no
        // visible area never counts as touched.
        return view.getGlobalVisibleRect(bounds) && bounds.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    private fun openSecondaryDeviceList() {
        getSecondaryPanel().root.visibility = View.GONE
        startActivity(Intent(this, SearchDeviceListActivity::class.java).putExtra("connect_role", "secondary"))
    }

    /**
     * Places the panel 12dp to the left of the float, centred on it vertically, clamped inside the
     * system-bar insets plus 12dp.
     */
    private fun positionSecondaryPanel() {
        val panel = getSecondaryPanel().root
        val anchor = binding.secondaryControlFloat
        val spacing = DensityUtil.dip2px(this, 12f).toFloat()
        val insets = ViewCompat.getRootWindowInsets(binding.root)?.getInsets(WindowInsetsCompat.Type.systemBars())
        val left = spacing + (insets?.left ?: 0)
        val right = binding.root.width - panel.width - spacing - (insets?.right ?: 0)
        val top = spacing + (insets?.top ?: 0)
        val bottom = binding.root.height - panel.height - spacing - (insets?.bottom ?: 0)
        // maxOf keeps each clamp range valid when the panel is larger than the space. For example,
        // anchor.x 1000, panel width 800 and spacing 36 give x 164 if that is within range.
        panel.x = (anchor.x - panel.width - spacing).coerceIn(left, maxOf(left, right))
        panel.y = (anchor.y + anchor.height / 2f - panel.height / 2f).coerceIn(top, maxOf(top, bottom))
    }

    /**
     * Computes the float's movement range: 8dp from each edge plus the system-bar insets, in root
     * pixels.
     */
    private fun secondaryFloatBounds(): FloatBounds {
        val rootView = binding.root
        val floatView = binding.secondaryControlFloat
        val insets = ViewCompat.getRootWindowInsets(rootView)?.getInsets(WindowInsetsCompat.Type.systemBars())
        val margin = DensityUtil.dip2px(this, 8f).toFloat()
        val left = margin + (insets?.left ?: 0)
        val top = margin + (insets?.top ?: 0)
        return FloatBounds(
            left = left,
            top = top,
            right = maxOf(left, rootView.width - floatView.width - margin - (insets?.right ?: 0)),
            bottom = maxOf(top, rootView.height - floatView.height - margin - (insets?.bottom ?: 0))
        )
    }

    /**
     * Stores y as a 0..1 fraction of the allowed range so that it carries across screen sizes. -1
     * marks "nothing saved", which selects the 0.58 default.
     */
    private fun restoreSecondaryFloatPosition() {
        val bounds = secondaryFloatBounds()
        val ratio = getSharedPreferences("secondary_control_float", MODE_PRIVATE).getFloat("y_ratio", -1f)
        binding.secondaryControlFloat.x = bounds.right
        // For example, with top 100 and bottom 1100, a saved ratio of 0.5 places the float at y
        // 600.
        binding.secondaryControlFloat.y = if (ratio >= 0f) {
            bounds.top + (bounds.bottom - bounds.top) * ratio.coerceIn(0f, 1f)
        } else {
            bounds.top + (bounds.bottom - bounds.top) * 0.58f
        }
    }

    /**
     * Converts the current y back into a fraction of the range, clamped to 0..1, and drops any
     * stored x_ratio.
     */
    private fun saveSecondaryFloatPosition() {
        val bounds = secondaryFloatBounds()
        val height = bounds.bottom - bounds.top
        // A zero-height range stores 0 instead of dividing by zero.
        val ratio = if (height > 0f) (binding.secondaryControlFloat.y - bounds.top) / height else 0f

        getSharedPreferences("secondary_control_float", MODE_PRIVATE)
            .edit()
            .putFloat("y_ratio", ratio.coerceIn(0f, 1f))
            .remove("x_ratio")
            .apply()
    }

    /**
     * Updates the slider's percent label on every change and forwards user changes to send with
     * the current secondaryProduct.
     */
    private fun setupSecondarySlider(seekBar: SeekBar, send: (Product, Int) -> Unit) {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(slider: SeekBar, value: Int, fromUser: Boolean) {
                (if (slider == getSecondaryPanel().secondarySliderOne) {
                    getSecondaryPanel().secondaryValueOne
                } else {
                    getSecondaryPanel().secondaryValueTwo
                }).text = "$value%"
                if (fromUser) {
                    val now = System.currentTimeMillis()
                    // Throttle commands while dragging; a zero value is always sent
                    if (value == 0 || now - lastSecondarySendTime >= 100) {
                        // The timestamp advances only when a command is sent; for example, moves
                        // at 0, 50 and 120ms send at 0 and 120.
                        lastSecondarySendTime = now
                        secondaryProduct?.let { send(it, value) }
                    }
                }
            }

            override fun onStartTrackingTouch(slider: SeekBar) {}

            override fun onStopTrackingTouch(slider: SeekBar) {
                // The final position is always sent on release, bypassing the throttle, so the
                // last value reaches the device even if it was throttled while dragging.
                secondaryProduct?.let { send(it, slider.progress) }
            }
        })
    }

    /**
     * A value of zero or less sends the function's pause command. Otherwise the command is the
     * device number, the function code, the strength from BleControlStrength as lowercase hex
     * padded to two digits, and a fixed suffix.
     */
    private fun sendSecondarySliderCommand(product: Product, func: ProductFuncData, value: Int) {
        val command = if (value <= 0) {
            func.pauseCommand
        } else {
            // For example, a strength of 10 becomes "0a" and 255 becomes "ff"; values above 255
            // would produce more than two hex digits.
            product.deviceNo + func.funcCode +
                BleControlStrength.value(
                    value,
                    func.strengthMin,
                    func.strengthMax,
                    func.extInfo?.step?.toDoubleOrNull()
                ).toString(16).padStart(2, '0') +
                "05"
        }
        BLEConnectV2.getInstance().sendSecondaryCommand(command)
    }

    /**
     * Redraws the float icon, the panel header, the function rows and the battery ring from
     * secondaryProduct and the live connection flag.
     */
    private fun renderSecondaryControl() {
        val product = secondaryProduct
        val connected = product != null && BLEConnectV2.getInstance().isSecondaryConnected()
        // Every render closes the panel, so a connection change never leaves it showing stale
        // content.
        getSecondaryPanel().root.visibility = View.GONE
        binding.secondaryFloatLabel.setText(R.string.secondary_control_short_name)
        getSecondaryPanel().secondaryBatteryText.text = getString(R.string.secondary_control_short_name) +
            if (connected) secondaryBatteryPercent?.let { " · $it%" }.orEmpty() else ""
        if (connected && product != null) {
            binding.secondaryFloatIcon.setPadding(0, 0, 0, 0)
            binding.secondaryFloatIcon.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(this).load(product.avatarUrl).circleCrop().into(binding.secondaryFloatIcon)
            Glide.with(this).load(product.avatarUrl).centerCrop().into(getSecondaryPanel().secondaryProductIcon)
            getSecondaryPanel().secondaryProductName.text = product.productName
            val functions = product.productFunc
            // Row one shows when the product has at least one function and row two when it has at
            // least two, matching the slider-to-function mapping.
            getSecondaryPanel().secondaryFunctionOne.visibility = if (functions.isNotEmpty()) View.VISIBLE else View.GONE
            getSecondaryPanel().secondaryFunctionTwo.visibility = if (functions.size > 1) View.VISIBLE else View.GONE
            functions.getOrNull(0)?.let {
                getSecondaryPanel().secondaryFunctionOneName.text = it.funcShowName
                getSecondaryPanel().secondarySliderOne.contentDescription = it.funcShowName
            }
            functions.getOrNull(1)?.let {
                getSecondaryPanel().secondaryFunctionTwoName.text = it.funcShowName
                getSecondaryPanel().secondarySliderTwo.contentDescription = it.funcShowName
            }
            renderSecondaryBatteryRing()
        } else {
            // Clearing the Glide request first stops a pending avatar load from overwriting the
            // Bluetooth placeholder.
            Glide.with(this).clear(binding.secondaryFloatIcon)
            binding.secondaryFloatIcon.scaleType = ImageView.ScaleType.FIT_CENTER
            binding.secondaryFloatIcon.setPadding(0, 0, 0, 0)
            binding.secondaryFloatIcon.setImageResource(R.mipmap.icon_secondary_control_bluetooth)
            renderSecondaryBatteryRing()
        }
    }

    /**
     * Shows the ring only with a known secondary product, a live secondary connection and a known
     * percent; otherwise it is hidden and zeroed.
     */
    private fun renderSecondaryBatteryRing() {
        val percent = secondaryBatteryPercent
        val visible = secondaryProduct != null &&
            BLEConnectV2.getInstance().isSecondaryConnected() &&
            percent != null
        binding.secondaryBatteryProgressBar.visibility = if (visible) View.VISIBLE else View.GONE
        // percent is non-null whenever visible is true, so the !! cannot fail here.
        binding.secondaryBatteryProgressBar.progress = if (visible) percent!!.toFloat() else 0f
    }

    /**
     * Setting progress this way fires onProgressChanged with fromUser false, which updates the
     * labels to 0% without sending commands.
     */
    private fun resetSecondarySliders() {
        getSecondaryPanel().secondarySliderOne.progress = 0
        getSecondaryPanel().secondarySliderTwo.progress = 0
    }

    /**
     * Disabled as a group while a disconnect is in progress, and re-enabled from the disconnect
     * callback.
     */
    private fun setSecondaryControlsEnabled(enabled: Boolean) {
        getSecondaryPanel().disconnectSecondaryDevice.isEnabled = enabled
        getSecondaryPanel().secondarySliderOne.isEnabled = enabled
        getSecondaryPanel().secondarySliderTwo.isEnabled = enabled
        getSecondaryPanel().changeSecondaryDevice.isEnabled = enabled
    }

    /**
     * Records a secondary-control analytics event with the action name and a fixed control source.
     */
    private fun trackSecondaryAction(action: String) {
        UmengAnalytics.trackEvent(
            this,
            "secondary_control_action",
            mapOf("action" to action, "source" to "control")
        )
    }

    /**
     * The secondary panel is an included layout inside the activity binding, so every call returns
     * the same binding.
     */
    private fun getSecondaryPanel(): ViewSecondaryControlPanelBinding = binding.secondaryControlPanel

    @Override
    override fun onDestroy() {
        super.onDestroy()
        isAutoPlay = false
        EventBus.getDefault().unregister(this)
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onJoinRemote(matchRemote: MatchRemote) {

    }
}
