/*
 * Hosts the home page: three feature cards, a device list, a poster banner and a header showing
 * the connected Bluetooth device's name and battery. Products and banners come from Req.post
 * callbacks that fill the adapters. Each fetch is throttled by a last-refresh time and guarded by
 * a loading flag. A forced product refresh that arrives mid-request is queued and replayed once
 * the request ends. Global Bluetooth LiveData sets isConnected and runProduct, and
 * updateDeviceListStatus turns them into the list order. onDestroyView resets every flag and
 * timestamp, so the next view starts as if it had never loaded.
 */
package com.ixvatra.moneu.ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.ChoiceDeviceListAdapter
import com.ixvatra.moneu.adapter.DeviceListAdapter
import com.ixvatra.moneu.adapter.HomePosterBannerAdapter
import com.ixvatra.moneu.api.HttpCallback
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.data.Banner
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.databinding.FragmentHomeDeviceBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.JumpToShopUtil
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration
import com.ixvatra.moneu.utils.runWithIdentityAuthCheck
import com.ixvatra.moneu.view.HomePullRefreshLayout
import com.ixvatra.moneu.view.ViewPager3MarginDecoration
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.coroutines.Job
import me.yokeyword.fragmentation.SupportFragment

/**
 * Fields are only safe to use between onViewCreated and onDestroyView; isViewCreated is the guard
 * that async callbacks and refresh requests check before touching binding.
 */
class HomeDeviceFragment : SupportFragment() {
    internal lateinit var binding: FragmentHomeDeviceBinding
    var deviceListAdapter: DeviceListAdapter? = null
    private var productRequestJob: Job? = null
    private var bannerRequestJob: Job? = null
    /**
     * Set to an empty list in initView and replaced only by a successful product fetch, so it is
     * initialised before anything can read it.
     */
    internal lateinit var products:List<Product>
    /**
     * Mirrors the last value from the global connection LiveData; item clicks and
     * updateDeviceListStatus read it together with runProduct.
     */
    private var isConnected:Boolean = false
    private var runProduct: Product? = null
    internal var isViewCreated = false
    private var isUserRefreshing = false
    internal var isProductLoading = false
    /**
     * Set when a forced refresh arrives while a request is running; consumePendingProductRefresh
     * replays it once.
     */
    private var refreshProductAfterCurrentRequest = false
    /**
     * Zero means no successful fetch yet in this view, which makes onSupportVisible force a
     * refresh instead of checking the interval.
     */
    internal var lastProductRefreshAtMs = 0L
    internal var isBannerLoading = false
    internal var lastBannerRefreshAtMs = 0L

    companion object {
        /**
         * One minute between non-forced product fetches.
         */
        private const val PRODUCT_REFRESH_INTERVAL_MS = 60_000L
        /**
         * Ten minutes between banner fetches.
         */
        private const val BANNER_REFRESH_INTERVAL_MS = 10 * 60_000L
        private const val PULL_PEEK_REVEAL_START_DP = 22f
        private const val PULL_PEEK_REVEAL_DISTANCE_DP = 58f
        private const val PULL_PEEK_HANDS_REVEAL_START_DP = 6f
        private const val PULL_PEEK_HANDS_REVEAL_DISTANCE_DP = 18f
        private const val PULL_PEEK_MIN_SCALE = 0.88f
        private const val PULL_PEEK_HANDS_MIN_SCALE = 0.86f
        private const val PULL_PEEK_HANDS_MAX_SCALE = 0.90f
        private const val PULL_PEEK_MAX_TRANSLATION_DP = 72f
        private const val PULL_PEEK_HANDS_GRIP_OFFSET_DP = 4f
        private const val PULL_PEEK_HANDS_HIDDEN_OFFSET_DP = 8f
        private const val PULL_PEEK_HANDS_HIDE_DELAY_MS = 144L
        private const val PULL_PEEK_HANDS_HIDE_DURATION_MS = 156L
        private const val PULL_PEEK_HEAD_HIDE_DURATION_MS = 186L
        private const val PULL_PEEK_REDUCED_MOTION_HIDE_DURATION_MS = 120L

        @JvmStatic
        fun newInstance(): HomeDeviceFragment {
            // Passes an empty argument bundle; the fragment reads no arguments.
            val args = Bundle()
            val fragment = HomeDeviceFragment().apply {
                arguments = args
            }
            return fragment
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomeDeviceBinding.inflate(inflater,container,false)
        return binding.root
    }

    private fun initView(context: Context){
        // Gives the lateinit list a value before any callback or dialog can read it.
        products = emptyList()
        binding.tabRemote.tvTitle.text = getString(R.string.home_remote_control_text)
        binding.tabRemote.tvDesc.text = getString(R.string.remote_control_description_text)
        binding.tabRemote.ivImg.setImageResource(R.mipmap.ic_remote_control_img)
        binding.tabRemote.topCardView.setOnClickListener {
            trackFeature(context, "remote_control")
            startActivity(Intent(context, HomeRemoteControlActivity::class.java))
        }

        binding.tabScript.tvTitle.text = getString(R.string.exclusive_story_text)
        binding.tabScript.tvDesc.text = getString(R.string.exclusive_story_description_text)
        binding.tabScript.ivImg.setImageResource(R.mipmap.ic_script_img)
        binding.tabScript.topCardView.setOnClickListener {
            trackFeature(context, "story_list")
            val instance = SharedPreferencesUtil.getInstance()
            // Opening the story list goes through runWithIdentityAuthCheck with the stored
            // setting, so the activity only starts inside its callback.
            requireContext().runWithIdentityAuthCheck(instance.authHomeExclusiveScript) {
                startActivity(Intent(context, AiStoryListActivity::class.java))
            }
        }

        binding.tabMusic.tvTitle.setText(R.string.audio_title)
        binding.tabMusic.tvDesc.setText(R.string.audio_home_description)
        binding.tabMusic.ivImg.setImageResource(R.drawable.home_music_illustration)
        binding.tabMusic.topCardView.setOnClickListener {
            trackFeature(context, "music_reactive")
            startActivity(Intent(context, AudioControlActivity::class.java))
        }
        val density = resources.displayMetrics.density
        // Draws the hint background as a rounded rectangle over the shape's own width and height,
        // with an 18 dp corner radius computed from the captured density.
        binding.featureSwipeHint.background = ShapeDrawable(object : Shape() {
            override fun draw(canvas: Canvas, paint: Paint) {
                val radius = 18f * density
                canvas.drawRoundRect(0f, 0f, width, height, radius, radius, paint)
            }
        }).apply {
            paint.color = 0x9E2A2531.toInt()
            paint.isAntiAlias = true
        }
        val featureGuidePreferences =
            context.getSharedPreferences("home_feature_guides", Context.MODE_PRIVATE)
        // Captured by the layout listener so the "show" event is sent at most once for each
        // initView call.
        var hasTrackedHintShown = false
        binding.featureSwipeHint.visibility =
            if (featureGuidePreferences.getBoolean("home_audio_swipe_guide_completed", false)) View.GONE else View.VISIBLE
        // The first scroll to the right while the hint is visible hides it, logs the dismissal and
        // saves the completed flag. The hint then stays hidden on every later launch.
        binding.featureScroll.setOnScrollChangeListener { _, scrollX, _, oldScrollX, _ ->
            if (scrollX > oldScrollX && binding.featureSwipeHint.visibility == View.VISIBLE) {
                binding.featureSwipeHint.visibility = View.GONE
                UmengAnalytics.trackEvent(
                    context,
                    "feature_guide_action",
                    mapOf(
                        "feature_name" to "music_reactive",
                        "action" to "swipe_dismiss",
                    ),
                )
                featureGuidePreferences.edit()
                    .putBoolean("home_audio_swipe_guide_completed", true)
                    .apply()
            }
        }
        binding.featureScroll.addOnLayoutChangeListener { scrollView, _, _, _, _, _, _, _, _ ->
            if (binding.featureSwipeHint.isShown && !hasTrackedHintShown) {
                hasTrackedHintShown = true
                UmengAnalytics.trackEvent(
                    context,
                    "feature_guide_action",
                    mapOf(
                        "feature_name" to "music_reactive",
                        "action" to "show",
                    ),
                )
            }
            // Two cards fill the row, and 12 dp of the third stays visible to signal more content.
            // For example, width 1080, no padding, density 3: peek 36, card width (1080 - 36) / 2
            // = 522.
            val dm = resources.displayMetrics.density
            val peekPx = (12 * dm).toInt()
            val cardW = ((scrollView.width - scrollView.paddingLeft - scrollView.paddingRight - peekPx) / 2).coerceAtLeast(1)
            listOf(binding.tabRemote.root, binding.tabScript.root, binding.tabMusic.root).forEach { card ->
                if (card.layoutParams.width != cardW) {
                    card.layoutParams = card.layoutParams.apply { width = cardW }
                }
            }
        }
    }

    internal fun handleBannerClick(banner: Banner, context: Context) {
        val jumpType = banner.jumpType
        val jumpUrl = banner.jumpUrl
        
        // A banner with no URL is ignored whatever its jump type.
        if (jumpUrl.isNullOrEmpty()) {
            return
        }
        
        when (jumpType) {
            "1", "web" -> {
                // 跳转网页
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("webview_url", jumpUrl)
                // Falls back to a generic localized title when the banner has none.
                intent.putExtra("webview_title", banner.title ?: getString(R.string.localized_detail))
                startActivity(intent)
            }
            "2" -> {
                // 跳转天猫商城
                JumpToShopUtil.jumpToTmallShopFromTaobao(context, jumpUrl)
            }
            else -> {
                // Any other jump type is only logged, so the tap does nothing visible.
                Log.w("HomeDeviceFragment", "未知的跳转类型: $jumpType")
            }
        }
    }

    private fun initPullRefresh(context: Context) {
        // Starts both peek images hidden, at their minimum scale and resting offsets, and cancels
        // any animation left from a previous view.
        binding.pullPeekImage.apply {
            animate().cancel()
            alpha = 0f
            translationY = 0f
            scaleX = PULL_PEEK_MIN_SCALE
            scaleY = PULL_PEEK_MIN_SCALE
        }
        binding.pullPeekHandsImage.apply {
            animate().cancel()
            alpha = 0f
            translationY = pullPeekHandsTranslation(context, 0f)
            scaleX = PULL_PEEK_HANDS_MIN_SCALE
            scaleY = PULL_PEEK_HANDS_MIN_SCALE
        }
        binding.homeSwipeRefresh.apply {
            setColorSchemeResources(R.color.app_brand_primary, R.color.app_brand_secondary)
            setProgressBackgroundColorSchemeResource(R.color.app_brand_page_background)
            // Marks the refresh as user-started, so finishUserRefresh knows to stop the spinner
            // once the forced fetch, and any queued one, completes.
            setOnRefreshListener {
                isUserRefreshing = true
                requestProductRefresh(force = true)
            }
            onPullListener = object : HomePullRefreshLayout.OnPullListener {
                override fun onPull(progressPx: Float, isFinished: Boolean) {
                    // While the finger moves the images track the pull; on release they animate
                    // back out.
                    if (isFinished) {
                        hidePullPeek()
                    } else {
                        updatePullPeek(context, progressPx)
                    }
                }
            }
        }
    }

    /**
     * Maps a pull distance in px to 0..1 over a window that starts at startDp and spans
     * distanceDp. For example, if those convert to 44 px and 116 px, a 102 px pull gives (102 -
     * 44) / 116 = 0.5. Anything below the start clamps to 0 and anything past the end clamps to 1.
     */
    private fun normalizedPullProgress(
        context: Context,
        progressPx: Float,
        startDp: Float,
        distanceDp: Float,
    ): Float {
        val start = DensityUtil.dip2px(context, startDp)
        val distance = DensityUtil.dip2px(context, distanceDp)
        return ((progressPx - start) / distance).coerceIn(0f, 1f)
    }

    /**
     * Linear blend from hiddenOffset at progress 0 to (grip offset - max translation) at progress
     * 1, that is from +8 dp down to 4 - 72 = -68 dp. At 0.5 it gives 0.5 × 8 + 0.5 × (-68) = -30
     * dp.
     */
    private fun pullPeekHandsTranslation(context: Context, peekProgress: Float): Float {
        val totalShown = DensityUtil.dip2px(context, PULL_PEEK_MAX_TRANSLATION_DP).toFloat()
        val gripVisibleOffset = DensityUtil.dip2px(context, PULL_PEEK_HANDS_GRIP_OFFSET_DP).toFloat()
        val hiddenOffset = DensityUtil.dip2px(context, PULL_PEEK_HANDS_HIDDEN_OFFSET_DP).toFloat()
        // 从隐藏位置插值到露出位置
        return (1f - peekProgress) * hiddenOffset + peekProgress * (gripVisibleOffset - totalShown)
    }

    private fun updatePullPeek(context: Context, progressPx: Float) {
        // The hands window is 6–24 dp of pull and the head window is 22–80 dp, so the hands are
        // fully shown before the head starts to appear.
        val handsPeekProgress = normalizedPullProgress(
            context = context,
            progressPx = progressPx,
            startDp = PULL_PEEK_HANDS_REVEAL_START_DP,
            distanceDp = PULL_PEEK_HANDS_REVEAL_DISTANCE_DP,
        )
        val headPeekProgress = normalizedPullProgress(
            context = context,
            progressPx = progressPx,
            startDp = PULL_PEEK_REVEAL_START_DP,
            distanceDp = PULL_PEEK_REVEAL_DISTANCE_DP,
        )
        val maxTranslation = DensityUtil.dip2px(context, PULL_PEEK_MAX_TRANSLATION_DP).toFloat()
        val animationsEnabled = areMotionAnimationsEnabled()
        // With system animations off, the scale is pinned so the images only fade and move instead
        // of growing.
        val headScale = if (animationsEnabled) {
            PULL_PEEK_MIN_SCALE + (1f - PULL_PEEK_MIN_SCALE) * headPeekProgress
        } else {
            1f
        }
        val handsScale = if (animationsEnabled) {
            PULL_PEEK_HANDS_MIN_SCALE + (PULL_PEEK_HANDS_MAX_SCALE - PULL_PEEK_HANDS_MIN_SCALE) * handsPeekProgress
        } else {
            PULL_PEEK_HANDS_MAX_SCALE
        }

        // Cancels any hide animation still running from an earlier release, so it does not fight
        // the values set directly below.
        binding.pullPeekImage.animate().cancel()
        binding.pullPeekHandsImage.animate().cancel()

        binding.pullPeekHandsImage.apply {
            alpha = handsPeekProgress
            translationY = pullPeekHandsTranslation(context, handsPeekProgress)
            scaleX = handsScale
            scaleY = handsScale
        }

        binding.pullPeekImage.apply {
            alpha = headPeekProgress
            // The head rises up to 72 dp in proportion to its progress.
            translationY = -maxTranslation * headPeekProgress
            scaleX = headScale
            scaleY = headScale
        }
    }

    private fun hidePullPeek() {
        // Skips the work when the view is gone or both images are already effectively invisible.
        if (!isViewCreated || maxOf(binding.pullPeekImage.alpha, binding.pullPeekHandsImage.alpha) <= 0.001f) return
        val context = context ?: return
        binding.pullPeekImage.animate().cancel()
        binding.pullPeekHandsImage.animate().cancel()
        // Reduced-motion path: the head only fades, keeping its translation and scale, while the
        // hands fade and return to their hidden offset at the fixed scale, both in 120 ms.
        if (!areMotionAnimationsEnabled()) {
            binding.pullPeekImage.animate()
                .alpha(0f)
                .setDuration(PULL_PEEK_REDUCED_MOTION_HIDE_DURATION_MS)
                .start()
            binding.pullPeekHandsImage.animate()
                .alpha(0f)
                .translationY(pullPeekHandsTranslation(context, 0f))
                .scaleX(PULL_PEEK_HANDS_MAX_SCALE)
                .scaleY(PULL_PEEK_HANDS_MAX_SCALE)
                .setDuration(PULL_PEEK_REDUCED_MOTION_HIDE_DURATION_MS)
                .start()
            return
        }

        binding.pullPeekImage.animate()
            .alpha(0f)
            .translationY(0f)
            .scaleX(PULL_PEEK_MIN_SCALE)
            .scaleY(PULL_PEEK_MIN_SCALE)
            .setDuration(PULL_PEEK_HEAD_HIDE_DURATION_MS)
            .setInterpolator(DecelerateInterpolator())
            .start()
        // The hands start 144 ms after the head and run 156 ms, ending at 300 ms, after the head's
        // 186 ms exit.
        binding.pullPeekHandsImage.animate()
            .alpha(0f)
            .translationY(pullPeekHandsTranslation(context, 0f))
            .scaleX(PULL_PEEK_HANDS_MIN_SCALE)
            .scaleY(PULL_PEEK_HANDS_MIN_SCALE)
            .setStartDelay(PULL_PEEK_HANDS_HIDE_DELAY_MS)
            .setDuration(PULL_PEEK_HANDS_HIDE_DURATION_MS)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    private fun areMotionAnimationsEnabled(): Boolean {
        // Returns false when the system animator duration scale is zero, for example when
        // animations are turned off in settings.
        return ValueAnimator.areAnimatorsEnabled()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the context check so that the refresh guards and callbacks see the view as
        // live as soon as binding exists.
        isViewCreated = true
        val context = context ?: return
        initView(context)
        initPullRefresh(context)

        val linearLayoutManager = LinearLayoutManager(
            context
        ).apply {
            orientation = LinearLayoutManager.HORIZONTAL
            isSmoothScrollbarEnabled = true
        }
        // Starts empty; loadProduct fills it and updateDeviceListStatus reorders it.
        deviceListAdapter = DeviceListAdapter(ArrayList())
        binding.productListRv.addItemDecoration(ViewPager3MarginDecoration(DensityUtil.dip2px(context, 12f)))
        binding.productListRv.layoutManager = linearLayoutManager
        binding.productListRv.adapter = deviceListAdapter
        deviceListAdapter?.setOnItemClick(object : DeviceListAdapter.OnItemClick {
            override fun handleItemClick(view: View?, product: Product?) {
                if (product == null) return
                // While a device is connected, only the connected product opens its mode page. Any
                // other card shows a toast naming the connected product, or an empty name if none
                // is recorded. With no connection, every card leads to the device search screen.
                if (isConnected) {
                    if (runProduct == null || !TextUtils.equals(product.productNo,runProduct?.productNo)){
                        val name = runProduct?.productName ?: ""
                        CustomToast.show(context, getString(R.string.currently_connected_device_is, name))
                        return
                    }
                    trackFeature(context, "device_mode")
                    // 已连接-进入模式页
                    val intent = Intent(context, ModeActivity::class.java)
                    // The product is passed to ModeActivity as a Gson JSON string under
                    // "product_json".
                    intent.putExtra("product_json", Gson().toJson(product))
                    startActivity(intent)
                    // Reports entry to the device after the mode page has been started.
                    accessProduct(product.productNo) // 上报进入设备接口
                } else {
                    trackFeature(context, "device_list")
                    val intent = Intent(context, SearchDeviceListActivity::class.java)
                    startActivity(intent)
                }
            }

            override fun handleLongItemClick(view: View?, product: Product?) {

            }

        })

        binding.bleConnectHeaderView.headerRight.setOnClickListener {
            trackFeature(context, "device_list")
            startActivity(Intent(context, SearchDeviceListActivity::class.java))
        }

        // 监听全局连接状态
        GlobalBleStatusManager.getInstance().connectionStateLiveData.observe(viewLifecycleOwner) { state ->
            this.isConnected = state.isConnected
            // On connect the header shows the product's avatar, name and battery bar. runProduct
            // is recorded before updateDeviceListStatus so the connected device moves to the
            // front.
            if (state.isConnected) {
                // 更新Header
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.GONE
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.VISIBLE
                Glide.with(this).load(state.currentProduct?.avatarUrl) // 设备图片
                    .circleCrop().into(binding.bleConnectHeaderView.ivProductIcon)
                binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                binding.bleConnectHeaderView.headerRightText.text = state.currentProduct?.productName // 设备名称
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.VISIBLE

                this.runProduct = state.currentProduct
                updateDeviceListStatus()
            } else {
                // On disconnect, DeviceManager is told to drop its connection, the header switches
                // to the connecting text, and the battery bar is hidden and reset to 0 before the
                // list is re-marked.
                getContext()?.let { DeviceManager.getInstance(it).disDeviceConnect() }
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.GONE
                binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                binding.bleConnectHeaderView.headerRightText.setText(R.string.home_header_connecting_device_text)
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.VISIBLE
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.GONE
                binding.bleConnectHeaderView.batteryProgressBar.progress = 0f

                this.runProduct = null
                updateDeviceListStatus()
            }
        }

        // 监听电量
        GlobalBleStatusManager.getInstance().batteryStateLiveData.observe(viewLifecycleOwner) { state ->
            Log.d("BLE", "当前电量: ${state.batteryStr}")
            // Updates the same bar the connection observer shows or hides.
            binding.bleConnectHeaderView.batteryProgressBar.progress = state.batteryPercent.toFloat()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        // Forces a product fetch the first time the page becomes visible in this view, and
        // otherwise lets the one-minute throttle decide. The banner applies its own ten-minute
        // rule.
        requestProductRefresh(force = lastProductRefreshAtMs == 0L)
        requestBannerRefresh()
    }

    /**
     * Rebuilds one 6 dp dot, with 4 dp side margins, per banner page. With zero or one page, no
     * dots are created and the container is INVISIBLE, so it still keeps its space.
     */
    internal fun initCustomIndicators(count: Int) {
        binding.indicatorContainer.removeAllViews()
        binding.indicatorContainer.visibility = if (count > 1) View.VISIBLE else View.INVISIBLE
        if (count <= 1) return
        val ctx = context ?: return
        val dip6 = DensityUtil.dip2px(ctx, 6f)
        for (i in 0 until count) {
            val dot = View(ctx).apply {
                setBackgroundResource(R.drawable.home_indicator_normal)
                layoutParams = LinearLayout.LayoutParams(dip6, dip6).also {
                    val m = DensityUtil.dip2px(ctx, 4f)
                    it.setMargins(m, 0, m, 0)
                }
            }
            binding.indicatorContainer.addView(dot)
        }
    }

    /**
     * Stretches the selected dot to a 12 × 6 dp pill and resets every other dot to 6 × 6. A
     * position with no matching dot leaves every dot normal.
     */
    internal fun updateIndicators(position: Int) {
        context?.let { ctx ->
            for (i in 0 until binding.indicatorContainer.childCount) {
                val dot = binding.indicatorContainer.getChildAt(i)
                if (i == position) {
                    dot.layoutParams = (dot.layoutParams as LinearLayout.LayoutParams).apply {
                        width = DensityUtil.dip2px(ctx, 12f); height = DensityUtil.dip2px(ctx, 6f)
                    }
                    dot.setBackgroundResource(R.drawable.home_indicator_selected)
                } else {
                    dot.layoutParams = (dot.layoutParams as LinearLayout.LayoutParams).apply {
                        width = DensityUtil.dip2px(ctx, 6f); height = DensityUtil.dip2px(ctx, 6f)
                    }
                    dot.setBackgroundResource(R.drawable.home_indicator_normal)
                }
            }
        }
    }

    private fun requestProductRefresh(
        force: Boolean,
    ) {
        // Requests are dropped before the view exists or after it is destroyed.
        if (!isAdded || context == null || !isViewCreated) return
        // A non-forced request during a fetch is simply dropped, while a forced one is remembered
        // and replayed after the fetch ends.
        if (isProductLoading) {
            if (force){
                refreshProductAfterCurrentRequest = true
            }
            return
        }
        // For example, last fetch at 100 000 ms and now 150 000 ms: 50 000 < 60 000, so nothing is
        // loaded.
        val shouldRefresh = force || SystemClock.elapsedRealtime() - lastProductRefreshAtMs >= PRODUCT_REFRESH_INTERVAL_MS
        if (shouldRefresh) {
            loadProduct()
        }
    }

    /**
     * Called at the end of every product fetch. A queued forced refresh starts a new fetch and
     * keeps the pull spinner running; otherwise any user-started refresh ends here.
     */
    internal fun consumePendingProductRefresh() {
        if (refreshProductAfterCurrentRequest) {
            refreshProductAfterCurrentRequest = false
            requestProductRefresh(force = true)
            return
        }
        finishUserRefresh()
    }

    private fun finishUserRefresh() {
        // Only a refresh started by a pull stops the spinner.
        if (!isUserRefreshing) return
        isUserRefreshing = false
        if (isViewCreated) {
            binding.homeSwipeRefresh.isRefreshing = false
        }
    }

    private fun requestBannerRefresh() {
        if (!isAdded || context == null || !isViewCreated || isBannerLoading) return
        val now = SystemClock.elapsedRealtime()
        // A zero timestamp means no successful fetch yet, so it always loads. A failed fetch
        // leaves the timestamp unchanged, so it does not delay the next attempt.
        if (lastBannerRefreshAtMs != 0L && now - lastBannerRefreshAtMs < BANNER_REFRESH_INTERVAL_MS) return
        loadBanner()
    }

    private fun getPeekHeight(): Int {
        val screenHeight = resources.displayMetrics.heightPixels
        // Three quarters of the screen height, using integer division. For example, 2400 px gives
        // 2400 - 600 = 1800.
        return screenHeight - screenHeight / 4
    }
    // 上报进入设备接口
    private fun accessProduct(productNo:String) {
        // Fire-and-forget: both callbacks ignore the outcome.
        val context = context ?: return
        val o = object : HttpCallback() {
            override fun onSuc(result: BaseResponse<*>?) {
            }
            override fun onFail(msg: String?) {
            }
        }
        Req.post(
            "/moneu/android/product/access",
            AccessProduct(productNo = productNo), o
        )
    }

    private fun loadProduct(){
        val context = context ?: return
        // Set before posting, so overlapping refresh calls queue or drop instead of starting a
        // second fetch.
        isProductLoading = true
        val o = object : HttpCallback(){
            override fun onSuc(result: BaseResponse<*>?) {
                isProductLoading = false
                // The timestamp is stamped even when the result is null, so a null reply still
                // counts toward the one-minute throttle; onFail does not stamp it.
                lastProductRefreshAtMs = SystemClock.elapsedRealtime()
                if (result == null){
                    consumePendingProductRefresh()
                    return
                }
                products = result.convertArr(Product::class.java)
                // The device list (SearchDeviceListActivity) offers what the server lists.
                DeviceManager.getInstance(context).mergeServerDevices(products)
                // The adapter gets its own copy of the list, and updateDeviceListStatus then
                // replaces it with the connection-ordered version.
                deviceListAdapter?.devices = ArrayList(products)
                updateDeviceListStatus()
                consumePendingProductRefresh()
            }

            override fun onFail(msg: String?) {
                isProductLoading = false
                consumePendingProductRefresh()
            }
        }

        // Keeps the job so onDestroyView can cancel it.
        productRequestJob = Req.post("/moneu/android/product/list", BaseResponse<List<Product>>(), o)
    }

    private fun loadBanner(){
        val context = context ?: return
        isBannerLoading = true
        val o = object : HttpCallback(){
            override fun onSuc(result: BaseResponse<*>?) {
                isBannerLoading = false
                lastBannerRefreshAtMs = SystemClock.elapsedRealtime()
                // A null result leaves the current banner, listener and dots unchanged.
                if (result == null) return
                val bannerItems = result.convertArr(Banner::class.java)
                // Each successful load builds a new adapter over the fetched items and replaces
                // the previous one.
                val bannerAdapter = HomePosterBannerAdapter(bannerItems)
                bannerAdapter.setOnItemClick(object : HomePosterBannerAdapter.OnItemClick {
                    override fun handleItemClick(v: View?, modesId: Banner?) {
                        modesId?.let { handleBannerClick(it, context) }
                    }

                    override fun handleLongItemClick(position: Int, modesId: Banner?) = Unit
                })
                binding.posterBanner.setAdapter(bannerAdapter)
                // The dots follow the pages as the banner turns them.
                binding.posterBanner.addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
                    override fun onPageSelected(position: Int) = updateIndicators(position)
                    override fun onPageScrollStateChanged(state: Int) = Unit
                })
                // Resets to the first page, and below, dot 0 is marked selected to match.
                binding.posterBanner.setCurrentItem(0, false)
                // Hides the banner entirely when the server returns no items.
                binding.posterBanner.visibility = if (bannerItems.isNotEmpty()) View.VISIBLE else View.GONE
                initCustomIndicators(bannerItems.size)
                updateIndicators(0)
            }

            override fun onFail(msg: String?) {
                // No timestamp update, so the next visible event retries at once.
                isBannerLoading = false
            }
        }

        bannerRequestJob = Req.post("/moneu/android/resource/banner", BaseResponse<List<Banner>>(), o)
    }

    override fun onDestroyView() {
        // Cleared first, so any callback or pull event that still arrives skips binding work. The
        // timestamps are zeroed so the next view forces a product fetch and reloads the banner.
        isViewCreated = false
        productRequestJob?.cancel()
        bannerRequestJob?.cancel()
        productRequestJob = null
        bannerRequestJob = null
        isProductLoading = false
        refreshProductAfterCurrentRequest = false
        lastProductRefreshAtMs = 0L
        isBannerLoading = false
        lastBannerRefreshAtMs = 0L
        isUserRefreshing = false
        super.onDestroyView()
    }

    private fun showSelectDeviceSheetDialog(context: Context) {
        val dialogView: View = View.inflate(context, R.layout.msg_connet_device_select_item, null)
        val recycleView: RecyclerView = dialogView.findViewById(R.id.dialog_recycleView)
        val emptyViewTv : TextView = dialogView.findViewById(R.id.emptyViewTv)
        // The empty text checks the raw product list, while the rows come from DeviceManager's
        // bound and recent devices filtered through that list, so the two can disagree.
        emptyViewTv.setVisibility(if (products.isEmpty()) View.VISIBLE else View.GONE)
        recycleView .layoutManager = LinearLayoutManager(context)
        val deviceList = DeviceManager.getInstance(context).getBoundRecentDevices(products)
        val choiceDeviceAdapter = ChoiceDeviceListAdapter(deviceList,false)
        recycleView.adapter = choiceDeviceAdapter
        val itemHorizontalPadding = DensityUtil.dip2px(context, 10f)
        val itemVerticalPadding = DensityUtil.dip2px(context, 10f)
        recycleView.addItemDecoration(
            VerticalSpaceItemDecoration(
                itemHorizontalPadding,
                itemVerticalPadding,
            ),
        )

        val bottomSheetDialog = BottomSheetDialog(context)
        bottomSheetDialog.setContentView(dialogView)
        // BottomSheetDialog wraps the content in a parent view that carries the sheet behaviour,
        // so the behaviour is looked up from the parent after setContentView.
        val behavior = BottomSheetBehavior.from(dialogView.parent as View)
        behavior.peekHeight =  getPeekHeight()
        choiceDeviceAdapter.setOnItemClick(object : ChoiceDeviceListAdapter.OnItemClick {
            override fun handleItemClick(position: Int, product: Product?) {
            }

            override fun handleLongItemClick(position: Int, product: Product?) {
            }
        })
        bottomSheetDialog.show()
    }

    /**
     * Re-marks every device's isConnected flag from runProduct and moves the connected product to
     * the front. For example, [A, B, C] connected to B becomes [B(connected), A, C]. The front
     * entry is a copy of runProduct rather than the list's own B, and it is inserted even when no
     * entry matched. With no connection every flag is false and the order stays as it was. An
     * empty or missing list returns early; the next product load calls this again.
     */
    internal fun updateDeviceListStatus() {
        val adapter = deviceListAdapter ?: return
        val devices = adapter.devices?.takeIf { it.isNotEmpty() } ?: return
        val activeProduct = runProduct?.takeIf { isConnected }
        val updatedDevices = devices
            .map { device -> device.copy(isConnected = activeProduct?.productNo == device.productNo) }
            .toMutableList()

        if (activeProduct != null) {
            updatedDevices.removeAll { it.productNo == activeProduct.productNo }
            updatedDevices.add(0, activeProduct.copy(isConnected = true))
        }

        deviceListAdapter?.devices = updatedDevices
    }

    /**
     * Every home feature tap is logged as a "feature_click" event with "source" set to "home".
     */
    private fun trackFeature(context: Context, featureName: String) {
        UmengAnalytics.trackEvent(
            context,
            "feature_click",
            mapOf(
                "feature_name" to featureName,
                "source" to "home",
            ),
        )
    }

    /**
     * Request body carrying the product number for the access report endpoint.
     */
    data class AccessProduct(val productNo: String)
}
