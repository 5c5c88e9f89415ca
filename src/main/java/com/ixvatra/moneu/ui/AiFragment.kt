/*
 * Hosts the AI browsing screen, which shows one paged list of AI entries either as a vertical
 * full-screen pager or as a two-column grid, with both views fed the same items. All list loads go
 * through requestAiList. It tags each request with a token from aiListRequestGate, so only the
 * newest request's callbacks update the adapters, the paging state and the refresh spinner.
 * INITIAL and REFRESH replace the list, while APPEND merges the next page. Visibility callbacks,
 * the minor-mode flag and a 60-second staleness window decide when page 1 is reloaded. The header
 * mirrors BLE connection and battery state, and entries open chats or a story-board bottom sheet.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.AiGridAdapter
import com.ixvatra.moneu.adapter.StoryDesListAdapter
import com.ixvatra.moneu.adapter.VideoAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.AiObjectObject
import com.ixvatra.moneu.data.Board
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.PlazaAiPage
import com.ixvatra.moneu.data.StoryBoard
import com.ixvatra.moneu.databinding.FragmentAiBinding
import com.ixvatra.moneu.utils.ChatEntranceTransition
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.LatestRequestGate
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.GridDeco
import com.ixvatra.moneu.view.ViewPager2MarginDecoration

import kotlinx.coroutines.Job

import kotlin.math.abs

import me.yokeyword.fragmentation.SupportFragment

/**
 * The list state (currentPage, hasMore, activeListLoadAction, lastSuccessfulLoadAtMs) is read and
 * reset together by the request methods below, so changing one without the others breaks paging or
 * the refresh decisions.
 */
class AiFragment : SupportFragment() {

    /**
     * Kind of list load. It decides whether results replace or extend the list, and only REFRESH
     * shows the spinner and locks input when it starts.
     */
    enum class AiListLoadAction {
        INITIAL,
        REFRESH,
        APPEND,
    }

    companion object {
        /**
         * Preference flag set to true the first time the display-mode hint is shown, so the hint
         * appears at most once for stored preferences.
         */
        private const val KEY_AI_DISPLAY_HINT_SHOWN = "ai_home_display_hint_shown"
        /**
         * Preference holding the last chosen display mode, where true means grid.
         */
        private const val KEY_AI_GRID_MODE = "ai_home_grid_mode"
        /**
         * Minimum age of the last successful load before becoming visible again reloads page 1.
         * Returning after 59 s keeps the list; returning after 61 s reloads it.
         */
        private const val AI_LIST_STALE_INTERVAL_MS = 60_000L

        @JvmStatic
        fun newInstance(): AiFragment {
            // No arguments are passed; the bundle stays empty.
            val args = Bundle()
            val fragment = AiFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Async callbacks read _binding and stop
     * on null, whereas binding throws outside that window.
     */
    private var _binding: FragmentAiBinding? = null
    private val binding get() = _binding!!

    /**
     * True between onSupportVisible and onSupportInvisible; refreshData defers its reload while
     * this is false.
     */
    private var isPageVisible = false
    /**
     * Set when a reload is requested while the page is hidden, and consumed on the next
     * onSupportVisible.
     */
    private var refreshWhenVisible = false
    /**
     * Elapsed-realtime time of the last successful list response, or 0 when none has succeeded for
     * this view. A value of 0 selects an INITIAL load instead of a REFRESH.
     */
    private var lastSuccessfulLoadAtMs = 0L
    /**
     * Job of the in-flight list request. It is cancelled when a forced request replaces it or the
     * view is destroyed.
     */
    private var activeListRequestJob: Job? = null
    /**
     * Action of the in-flight list request, or null when idle. isLoading derives from it, and only
     * the latest request's onFinish clears it.
     */
    private var activeListLoadAction: AiListLoadAction? = null
    /**
     * Each request takes a token from this gate, and its callbacks act only while isLatest holds
     * for that token.
     */
    private val aiListRequestGate = LatestRequestGate()

    /**
     * 仅在非青少年模式且当前有数据时允许下拉刷新。
     */
    private fun updateRefreshAvailability() {
        // Called from async paths, so it reads the nullable binding and does nothing once the view
        // is gone.
        val refreshLayout = _binding?.aiSwipeRefreshLayout ?: return
        // In minor mode or with zero items, the swipe layout stays disabled however the user
        // pulls.
        refreshLayout.isEnabled = !isMinorMode && videoAdapter.itemCount > 0
    }

    /**
     * Both adapters always receive the same item list. videoAdapter's count serves as the list
     * size throughout the fragment.
     */
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var gridAdapter: AiGridAdapter

    private lateinit var gestureDetector: GestureDetector
    /**
     * Current display mode, restored from KEY_AI_GRID_MODE in initDisplayMode.
     */
    private var isGridMode: Boolean = false
    /**
     * True while an animated switch runs; toggleDisplayMode ignores taps until the outgoing view's
     * end action clears it.
     */
    private var isDisplayModeSwitching: Boolean = false
    /**
     * Sent with every list request and used to disable pull-to-refresh. It is re-read from
     * preferences on view creation and each time the page becomes visible.
     */
    private var isMinorMode = false

    /**
     * A load counts as running from requestAiList until the latest request's onFinish clears the
     * action.
     */
    private val isLoading: Boolean
        get() = activeListLoadAction != null

    /**
     * Peek height is three quarters of the screen height; on a 2400 px display, 2400 - 600 = 1800
     * px.
     */
    private val peekHeight: Int
        get() {
            val heightPixels = resources.displayMetrics.heightPixels
            return heightPixels - heightPixels / 4
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAiBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a context nothing is wired, and the listeners below capture this context.
        val context = context ?: return

        // 初始化下拉刷新
        initSwipeRefresh()
        // Logs an analytics event before opening the search screen.
        binding.searchBtn.setOnClickListener {
            UmengAnalytics.trackEvent(
                context,
                "feature_click",
                mapOf(
                    "feature_name" to "search_ai",
                    "source" to "ai",
                ),
            )
            startActivity(Intent(context, SearchAiActivity::class.java))
        }

        // The pager adapter must exist before initDisplayMode, because applyDisplayMode reads its
        // item count and the lateinit property would throw otherwise.
        videoAdapter = VideoAdapter()
        binding.aiPageViewPager2.adapter = videoAdapter
        binding.aiPageViewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL

        initDisplayMode(context)

        // The message button opens a chat, and the story action loads boards only for entries
        // whose chatType is 2.
        videoAdapter.setOnGoMsgClickListener(object : VideoAdapter.OnGoMsgClickListener {
            override fun onGoMsgClick(position: Int, item: AiObjectObject, image: ImageView) {
                if (item == null) {
                    return
                }
                enterChat(item, image)
            }

            override fun onShowStoryBord(position: Int, Item: AiObjectObject) {
                if (Item != null && Item.chatType == 2) {
                    loadStoryBoards(Item!!.objectId)
                }
            }
        })

        // 右滑手势进入消息页
        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                // A fling counts as a right swipe when the finger moved more than 100 px to the
                // right and the horizontal velocity exceeds 200 px/s in either sign. For example,
                // a 150 px move at -300 px/s still opens the message screen. With no start event
                // no distance can be measured, so the fling is ignored.
                override fun onFling(e1: MotionEvent?, e2: MotionEvent, v: Float, v1: Float): Boolean {
                    if (e1 == null) return false
                    val posX = e2.x - e1.x
                    if (posX > 100 && abs(v) > 200) {
                        startActivity(Intent(context, MsgActivity::class.java))
                        return true
                    }
                    return false
                }
            }
        )

        // 设置Touch事件处理
        binding.aiPageViewPager2.setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
            // 不消费事件，让子View也能处理
            false
        }

        // 监听页面变化
        binding.aiPageViewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Prefetches the next page when the last item is selected. isLoading and hasMore stop
            // repeated requests while a page is in flight or after the last page.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val totalCount = videoAdapter.itemCount
                if (totalCount > 0 && position == totalCount - 1 && !isLoading && hasMore) {
                    // 滑到最后一项且还有下一页时加载下一页
                    requestNextPage()
                }
                // Re-checked after every page change so pull-to-refresh follows the current item
                // count.
                updateRefreshAvailability()
            }
        })

        // Logs analytics, then opens the device list.
        binding.bleConnectHeaderView.headerRight.setOnClickListener {
            UmengAnalytics.trackEvent(
                context,
                "feature_click",
                mapOf(
                    "feature_name" to "device_list",
                    "source" to "ai",
                ),
            )
            startActivity(Intent(context, SearchDeviceListActivity::class.java))
        }

        // Read before the observers attach; onSupportVisible reads it again each time the page is
        // shown.
        isMinorMode = SharedPreferencesUtil.getInstance().getBoolean("is_minor_mode_enabled", false)

        // Runs only while the view lifecycle is active. In the disconnected branch, the
        // DeviceManager disconnect call comes before the binding check, so it runs even if the
        // view is already gone.
        GlobalBleStatusManager.getInstance().connectionStateLiveData.observe(viewLifecycleOwner) { connectionState ->
            if (connectionState.isConnected) {
                if (_binding == null) {
                    return@observe
                }
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.GONE
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.VISIBLE

                // The avatar loads through Glide bound to this fragment and is cropped to a
                // circle.
                Glide.with(this@AiFragment).load(connectionState.currentProduct?.avatarUrl).circleCrop()
                    .into(binding.bleConnectHeaderView.ivProductIcon)
                binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                binding.bleConnectHeaderView.headerRightText.setText(connectionState.currentProduct?.productName)
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.VISIBLE
            } else {
                getContext()?.let { DeviceManager.getInstance(it).disDeviceConnect() }
                if (_binding == null) {
                    return@observe
                }
                binding.bleConnectHeaderView.ivProductIcon?.visibility = View.GONE
                binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                binding.bleConnectHeaderView.headerRightText.setText(R.string.home_header_connecting_device_text)
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.VISIBLE

                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.GONE
                // Resetting to 0 keeps a later connection from showing the previous reading before
                // a new battery value arrives.
                binding.bleConnectHeaderView.batteryProgressBar.progress = 0f
            }
        }
        // Battery updates touch only the progress bar, through the nullable binding.
        GlobalBleStatusManager.getInstance().batteryStateLiveData.observe(viewLifecycleOwner) { batteryState ->
            Log.d("BLE", "当前电量: " + batteryState.batteryStr)
            // 更新 ProgressBar
            _binding?.bleConnectHeaderView?.batteryProgressBar?.progress = batteryState.batteryPercent.toFloat()
        }
    }


    /**
     * Runs each time the page is shown and re-reads minor mode first. It loads page 1 if nothing
     * has loaded yet, and reloads it if a refresh was deferred or the last success is at least
     * AI_LIST_STALE_INTERVAL_MS old. Otherwise the existing list is kept.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        isPageVisible = true
        isMinorMode = SharedPreferencesUtil.getInstance()
            .getBoolean("is_minor_mode_enabled", false)
        updateRefreshAvailability()
        when {
            lastSuccessfulLoadAtMs == 0L -> {
                // 尚未成功加载过时只请求第 1 页
                requestInitialPage()
            }
            // Example: a last success at 10_000 ms and a current time of 70_000 ms give 60_000,
            // which equals the interval and triggers a refresh.
            refreshWhenVisible || SystemClock.elapsedRealtime() - lastSuccessfulLoadAtMs >= AI_LIST_STALE_INTERVAL_MS -> {
                // Cleared before the request, so a deferred refresh runs only once.
                refreshWhenVisible = false
                refreshFromStart()
            }
        }
    }

    override fun onSupportInvisible() {
        isPageVisible = false
        super.onSupportInvisible()
    }

    /**
     * Outstanding callbacks are made stale and the job is cancelled before the binding is dropped.
     * Resetting lastSuccessfulLoadAtMs to 0 makes a recreated view start with an INITIAL load.
     */
    override fun onDestroyView() {
        aiListRequestGate.invalidate()
        activeListRequestJob?.cancel()
        activeListRequestJob = null
        activeListLoadAction = null
        isPageVisible = false
        lastSuccessfulLoadAtMs = 0L
        super.onDestroyView()
        _binding = null
    }

    /**
     * Fetches story boards for an entry and shows them in a bottom sheet. An empty result or a
     * failed request shows a toast instead, and responses that arrive after the fragment is
     * detached are ignored.
     */
    private fun loadStoryBoards(bizId: String) {
        if (!isAdded || context == null) {
            return
        }
        // context 已在入口判空；这里再捕获一次供回调内部使用，降低 smart cast 的不确定性。
        val ctx = context ?: return

        Req.post("/moneu/android/chat/boards", ReqBoard(bizId), object : OnFailure<StoryBoard> {
            override fun onSuccess(data: Any?) {
                if (isAdded) {
                    (data as? StoryBoard)?.let { resp ->
                        if (resp.data.boards.size > 0) {
                            showStoryBoard(resp)
                        } else {
                            if (isAdded) {
                                CustomToast.show(ctx, getString(R.string.no_story_tips_text))
                            }
                        }
                    }
                }
            }

            override fun onFailed(code: Int, msg: String?) {
                if (isAdded) {
                    CustomToast.show(ctx, getString(R.string.reqConfigError))
                }
            }

        })
    }

    /**
     * Builds a bottom sheet containing a two-column board grid, reusing an existing dialog layout
     * titled with the plot-outline strings.
     */
    internal fun showStoryBoard(resp: StoryBoard) {
        if (!isAdded || context == null) {
            return
        }
        // 用局部变量保存 context，避免 smart cast 不稳定。
        val ctx = context ?: return
        val view = View.inflate(ctx, R.layout.msg_connet_device_select_item, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.dialog_recycleView)
        val storyMode = view.findViewById<TextView>(R.id.title_text)
        val storyDes = view.findViewById<TextView>(R.id.storyDes)
        storyMode.setText(R.string.plot_outline_text)
        view.findViewById<TextView>(R.id.title_des).setText(R.string.long_story_mode_description)
        val spacingDecoration = ViewPager2MarginDecoration(DensityUtil.dip2px(ctx, 8f))
        recyclerView.setLayoutManager(GridLayoutManager(ctx, 2))
        recyclerView.addItemDecoration(spacingDecoration)
        val adapter = StoryDesListAdapter(resp.data.boards)
        val dialog = BottomSheetDialog(
            ctx
        )
        dialog.setContentView(view)

        // The sheet container is the content view's parent and exists only after setContentView.
        // The peek height has to be set on that container's behavior.
        val bottomSheet: View = view.parent as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.peekHeight = peekHeight // 初始高度
        dialog.show()

        // Tapping a board only shows a toast, and long taps do nothing.
        recyclerView.setAdapter(adapter)
        adapter.setOnItemClick(object : StoryDesListAdapter.OnItemClick {
            override fun handleItemClick(pos: Int, item: Board) {
                if (isAdded) {
                    CustomToast.show(ctx, getString(R.string.story_mode_tips_text))
                }
            }

            override fun handleLongItemClick(pos: Int, item: Board) {
            }

        })
    }

    /**
     * Pager adapter over fragments added in order. createFragment returns the stored instance, so
     * a position must be below the number of fragments added.
     */
    class MyFragmentPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        private val fragmentList: MutableList<Fragment> = ArrayList()

        fun addFragment(fragment: Fragment) {
            fragmentList.add(fragment)
        }

        override fun createFragment(position: Int): Fragment {
            return fragmentList.get(position)
        }

        override fun getItemCount(): Int {
            return fragmentList.size
        }
    }

    /**
     * currentPage is the last page the server confirmed, pageSize is fixed at 20, and hasMore
     * becomes false once the loaded pages cover the total.
     */
    private var currentPage = 1
    private val pageSize = 20
    private var hasMore = true

    /**
     * 切换青少年模式后刷新列表；页面不可见时延迟到下次可见再刷新。
     */
    fun refreshData(isMinorMode: Boolean = false) {
        Log.d("AiFragment", "刷新AI页面数据 $isMinorMode")
        this.isMinorMode = isMinorMode
        updateRefreshAvailability()
        // Set before the visibility check so a hidden page reloads on its next onSupportVisible.
        // It is cleared right away when the reload can run now.
        refreshWhenVisible = true
        if (!isPageVisible || _binding == null) {
            return
        }
        refreshWhenVisible = false
        // With no successful load yet, the INITIAL path is used, so the REFRESH spinner and lock
        // are not shown.
        if (lastSuccessfulLoadAtMs == 0L) {
            requestInitialPage()
        } else {
            refreshFromStart()
        }
    }

    /**
     * Forced page-1 reload used for pull-to-refresh, staleness and deferred refreshes. Forcing
     * cancels any in-flight request, including an append.
     */
    private fun refreshFromStart() {
        currentPage = 1
        hasMore = true
        requestAiList(page = 1, action = AiListLoadAction.REFRESH, force = true)
    }

    /**
     * Same reset as refreshFromStart but as INITIAL, which replaces the list without the spinner
     * or input lock. It is used for the first load and for the empty-state retry.
     */
    private fun requestInitialPage() {
        currentPage = 1
        hasMore = true
        requestAiList(page = 1, action = AiListLoadAction.INITIAL, force = true)
    }

    /**
     * Loads page currentPage + 1 without forcing, so it never interrupts a running load.
     */
    private fun requestNextPage() {
        if (isLoading || !hasMore) {
            return
        }
        requestAiList(page = currentPage + 1, action = AiListLoadAction.APPEND)
    }

    /**
     * A non-forced call is dropped while another load runs. A forced call cancels the previous job
     * and takes a new token, so the old request's callbacks, including onFinish, are ignored and
     * the new request owns activeListLoadAction.
     */
    private fun requestAiList(
        page: Int,
        action: AiListLoadAction,
        force: Boolean = false,
    ) {
        if (!isAdded || context == null) {
            return
        }
        if (isLoading && !force) {
            return
        }
        if (force) {
            activeListRequestJob?.cancel()
        }
        val ctx = context ?: return
        val token = aiListRequestGate.nextRequestId()
        activeListLoadAction = action
        // Only REFRESH stops scrolling, locks pager swipes and the mode button, jumps both views
        // to the top and shows the spinner. finishListLoad or its posted reset undoes this.
        if (action == AiListLoadAction.REFRESH) {
            setRefreshInteractionLocked(true)
            alignBothDisplayModesToStart()
            _binding?.aiSwipeRefreshLayout?.isRefreshing = true
        }
        // The request body carries the page number, the page size and the minor-mode flag.
        val requestData = AiItemFragment.OpenAIReq(
            "",
            PageInfo(
                currentPage = page,
                pageSize = pageSize,
            ),
            isMinorMode,
        )
        // The returned job is kept so a forced request or onDestroyView can cancel it.
        val requestJob = Req.post(
            "/moneu/android/chat/plaza",
            requestData,
            object : ChatOpenAICallback<BaseResponse<PlazaAiPage>>(ctx, true) {
                override fun onSuccess(data: Any?) {
                    // Late or superseded responses are dropped, so only the newest request changes
                    // the list.
                    if (!this@AiFragment.isAdded || !aiListRequestGate.isLatest(token)) {
                        return
                    }
                    // A payload of another type, or one with null data, leaves the list unchanged.
                    val payload = data as? BaseResponse<PlazaAiPage> ?: return
                    val body = payload.data ?: return
                    val newItems = body.data.orEmpty()
                    // A missing or zero page number from the server falls back to the requested
                    // page.
                    val pageNo = if (body.pageNo > 0) body.pageNo else page
                    currentPage = pageNo
                    // Example: page 2 with a page size of 20 and a total of 45 gives 40 < 45, so
                    // more pages remain. Page 3 gives 60, which ends paging. A total of 0 or less
                    // keeps paging open.
                    hasMore = body.total <= 0 || pageNo * pageSize < body.total
                    val items = when (action) {
                        AiListLoadAction.APPEND ->
                            videoAdapter.items + newItems.filter { item -> videoAdapter.items.none { it.objectId == item.objectId } }
                        AiListLoadAction.INITIAL,
                        AiListLoadAction.REFRESH,
                            -> newItems
                    }
                    // Both adapters get the same list, so switching modes shows identical content.
                    videoAdapter.updateData(items)
                    gridAdapter.updateData(items)
                    updateEmptyState(loadFailed = false)
                    // Recorded only on success, and the staleness check measures from here.
                    lastSuccessfulLoadAtMs = SystemClock.elapsedRealtime()
                }

                override fun onFailed(code: Int, msg: String?) {
                    if (!this@AiFragment.isAdded || !aiListRequestGate.isLatest(token)) {
                        return
                    }
                    // The retry state appears only when nothing is displayed; an existing list
                    // stays on screen after a failure.
                    updateEmptyState(loadFailed = videoAdapter.itemCount == 0)
                    CustomToast.show(ctx, msg.orEmpty())
                }

                // Cleanup for the latest request. Here succeeded means items are shown, not that
                // this particular request succeeded.
                override fun onFinish() {
                    if (!this@AiFragment.isAdded || !aiListRequestGate.isLatest(token)) {
                        return
                    }
                    finishListLoad(action, succeeded = videoAdapter.itemCount > 0)
                    activeListRequestJob = null
                    activeListLoadAction = null
                }
            },
        )
        // Assigned after Req.post returns; the callbacks clear it only while their token is still
        // the latest.
        activeListRequestJob = requestJob
    }

    /**
     * Stops any fling and jumps both the pager and the grid to item 0 without animation.
     * ViewPager2's first child is its internal RecyclerView, which is cast to stop its scroll.
     */
    private fun alignBothDisplayModesToStart() {
        val binding = _binding ?: return
        (binding.aiPageViewPager2.getChildAt(0) as? RecyclerView)?.stopScroll()
        binding.aiGridRecyclerView.stopScroll()
        binding.aiPageViewPager2.setCurrentItem(0, false)
        (binding.aiGridRecyclerView.layoutManager as? GridLayoutManager)
            ?.scrollToPositionWithOffset(0, 0)
    }

    /**
     * Locking stops scrolls and disables pager swipes and the mode button; unlocking only
     * re-enables them.
     */
    private fun setRefreshInteractionLocked(locked: Boolean) {
        val binding = _binding ?: return
        if (locked) {
            (binding.aiPageViewPager2.getChildAt(0) as? RecyclerView)?.stopScroll()
            binding.aiGridRecyclerView.stopScroll()
        }
        binding.aiPageViewPager2.isUserInputEnabled = !locked
        binding.displayModeBtn.isEnabled = !locked
    }

    /**
     * Pull-to-refresh starts disabled until updateRefreshAvailability enables it. The child-scroll
     * callback reports upward scroll from the grid itself in grid mode, and any page past the
     * first in pager mode, so a pull refreshes only at the grid top or at page 0.
     */
    private fun initSwipeRefresh() {
        _binding?.aiSwipeRefreshLayout?.setOnRefreshListener { refreshFromStart() }
        _binding?.aiSwipeRefreshLayout?.setEnabled(false)
        _binding?.aiSwipeRefreshLayout?.setOnChildScrollUpCallback(
            SwipeRefreshLayout.OnChildScrollUpCallback { _, _ ->
                val binding = _binding ?: return@OnChildScrollUpCallback false
                if (isGridMode) {
                    binding.aiGridRecyclerView.canScrollVertically(-1)
                } else {
                    binding.aiPageViewPager2.currentItem > 0
                }
            },
        )
    }

    /**
     * Sets up a two-column grid with 10 dp spacing, wires the mode button and the empty-state
     * retry, applies the stored mode without animation, then shows the one-time hint.
     */
    private fun initDisplayMode(context: Context) {
        val spacing = DensityUtil.dip2px(context, 10f)
        gridAdapter = AiGridAdapter { item, image -> enterChat(item, image) }
        binding.aiGridRecyclerView.layoutManager = GridLayoutManager(context, 2).apply {
            initialPrefetchItemCount = 6
        }
        binding.aiGridRecyclerView.adapter = gridAdapter
        binding.aiGridRecyclerView.setHasFixedSize(true)
        binding.aiGridRecyclerView.setItemViewCacheSize(8)
        // Item animations are off, and the grid keeps 8 off-screen views cached.
        binding.aiGridRecyclerView.itemAnimator = null
        binding.aiGridRecyclerView.addItemDecoration(GridDeco(2, spacing, spacing))
        binding.aiGridRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Requests the next page when the last visible item is within the final four; with 20
            // items, reaching position 16 triggers it.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                if (gridAdapter.itemCount <= 0) {
                    return
                }
                if (lastVisible >= gridAdapter.itemCount - 4 && !isLoading && hasMore) {
                    requestNextPage()
                }
            }
        })
        isGridMode = SharedPreferencesUtil.getInstance(context)
            .getBoolean(KEY_AI_GRID_MODE, false)
        binding.displayModeBtn.setOnClickListener { toggleDisplayMode() }
        // Retry reloads page 1 as INITIAL.
        binding.aiEmptyRetry.setOnClickListener { requestInitialPage() }
        applyDisplayMode(targetPosition = null, animated = false)
        showDisplayModeHintIfNeeded(context)
    }

    /**
     * Keeps the user's place across the switch. Leaving the grid targets its first visible item,
     * or 0 when the result is -1; leaving the pager targets its current page. The new mode is
     * saved before the views change, and any visible hint is cancelled and hidden.
     */
    private fun toggleDisplayMode() {
        if (isDisplayModeSwitching) {
            return
        }
        val targetPosition = if (isGridMode) {
            (binding.aiGridRecyclerView.layoutManager as? GridLayoutManager)
                ?.findFirstVisibleItemPosition()
                ?.takeIf { it >= 0 } ?: 0
        } else {
            binding.aiPageViewPager2.currentItem
        }
        isGridMode = !isGridMode
        SharedPreferencesUtil.getInstance().putBoolean(KEY_AI_GRID_MODE, isGridMode)
        applyDisplayMode(targetPosition = targetPosition, animated = true)
        binding.displayModeHint.animate().cancel()
        binding.displayModeHint.visibility = View.GONE
    }

    // 在沉浸式翻页与网格两种展示模式之间切换，可选淡入缩放动画
    private fun applyDisplayMode(targetPosition: Int?, animated: Boolean) {
        // Outgoing and incoming are chosen from isGridMode after it has been flipped, so incoming
        // is always the mode to show.
        val binding = _binding ?: return
        val mode = binding.aiPageViewPager2
        val grid = binding.aiGridRecyclerView
        val outgoing = if (isGridMode) mode else grid
        val incoming = if (isGridMode) grid else mode

        outgoing.animate().cancel()
        incoming.animate().cancel()
        incoming.visibility = View.VISIBLE
        updateDisplayModeChrome()

        // A target outside the current list is ignored; position 25 with 20 items leaves both
        // views where they are.
        val targetIndex = targetPosition?.takeIf { it in 0 until videoAdapter.itemCount }
        if (isGridMode) {
            // The grid scroll is posted so it runs after the now-visible grid can lay out.
            if (targetIndex != null) grid.post {
                (binding.aiGridRecyclerView.layoutManager as? GridLayoutManager)
                    ?.scrollToPositionWithOffset(targetIndex, 0)
            }
        } else if (targetIndex != null) {
            mode.setCurrentItem(targetIndex, false)
        }

        // Without animation, the outgoing view is hidden at once and both views keep full alpha
        // and scale.
        if (!animated) {
            incoming.alpha = 1f
            incoming.scaleX = 1f
            incoming.scaleY = 1f
            outgoing.visibility = View.GONE
            outgoing.alpha = 1f
            return
        }

        // Switching stays locked until the outgoing fade ends, and both animations last 240 ms.
        isDisplayModeSwitching = true
        // 进入网格时从略小处放大，进入沉浸式时从略大处缩小
        incoming.alpha = 0f
        incoming.scaleX = if (isGridMode) 0.985f else 1.015f
        incoming.scaleY = incoming.scaleX
        incoming.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(240L)
            .start()
        outgoing.animate()
            .alpha(0f)
            .setDuration(240L)
            .withEndAction {
                // Alpha is restored after hiding so the view appears fully opaque the next time it
                // becomes incoming.
                outgoing.visibility = View.GONE
                outgoing.alpha = 1f
                isDisplayModeSwitching = false
            }
            .start()
    }

    /**
     * Grid mode uses brand colors and the page background, while pager mode uses white icons on
     * black. The mode button's icon and content description name the other mode, the one a tap
     * switches to.
     */
    private fun updateDisplayModeChrome() {
        val binding = _binding ?: return
        val iconTint = requireContext().getColor(
            if (isGridMode) R.color.app_brand_primary else R.color.white,
        )
        val controlBackground = if (isGridMode) {
            R.drawable.bg_ai_display_control_grid
        } else {
            R.drawable.bg_ai_display_control_immersive
        }
        binding.gridHeaderBackground.visibility = if (isGridMode) View.VISIBLE else View.GONE
        binding.searchBtn.setBackgroundResource(controlBackground)
        binding.displayModeBtn.setBackgroundResource(controlBackground)
        binding.searchBtn.imageTintList = ColorStateList.valueOf(iconTint)
        binding.displayModeBtn.imageTintList = ColorStateList.valueOf(iconTint)
        binding.displayModeBtn.setImageResource(
            if (isGridMode) R.drawable.ic_ai_view_immersive else R.drawable.ic_ai_view_grid,
        )
        binding.displayModeBtn.contentDescription = getString(
            if (isGridMode) {
                R.string.ai_switch_to_immersive
            } else {
                R.string.ai_switch_to_grid
            },
        )
        binding.aiGeneratedTip.setTextColor(
            requireContext().getColor(
                if (isGridMode) R.color.app_brand_secondary else R.color.white,
            ),
        )
        binding.root.setBackgroundColor(
            if (isGridMode) {
                requireContext().getColor(R.color.app_brand_page_background)
            } else {
                Color.BLACK
            },
        )
        // Refresh availability is re-evaluated whenever the chrome changes.
        updateRefreshAvailability()
    }

    /**
     * The shown flag is saved before animating, so the hint never repeats even if the view goes
     * away mid-animation. It fades in over 200 ms while sliding down 4 dp, waits 2.2 s, then fades
     * out and hides.
     */
    private fun showDisplayModeHintIfNeeded(context: Context) {
        val sp = SharedPreferencesUtil.getInstance(context)
        if (sp.getBoolean(KEY_AI_DISPLAY_HINT_SHOWN, false)) {
            return
        }
        sp.putBoolean(KEY_AI_DISPLAY_HINT_SHOWN, true)
        val displayModeHint = binding.displayModeHint
        displayModeHint.visibility = View.VISIBLE
        displayModeHint.alpha = 0f
        displayModeHint.translationY = -DensityUtil.dip2px(context, 4f).toFloat()
        displayModeHint.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(200L)
            .withEndAction {
                displayModeHint.postDelayed({
                    displayModeHint.animate()
                        .alpha(0f)
                        .setDuration(200L)
                        .withEndAction { displayModeHint.visibility = View.GONE }
                        .start()
                }, 2200L)
            }
            .start()
    }

    /**
     * Opens the chat screen with the entry's id, name, chat type, version and source extras,
     * animating from the tapped image through ChatEntranceTransition. The pager and grid adapters
     * both route taps here.
     */
    internal fun enterChat(item: AiObjectObject, sourceView: ImageView) {
        val context = context ?: return
        val activity = requireActivity()
        val intent = Intent(context, MsgActivity::class.java).apply {
            putExtra("objectId", item.objectId)
            putExtra("name", item.name)
            putExtra("chatType", item.chatType)
            putExtra("version", item.version)
            putExtra("analytics_entry_source", "ai")
            putExtra("TO_AI_CENTER_TYPE", 1)
        }
        ChatEntranceTransition.open(activity, intent, sourceView, item.avatarUrl)
    }

    private fun updateEmptyState(loadFailed: Boolean) {
        val binding = _binding ?: return
        // Empty state shows when the list has no items once a load has completed.
        val empty = videoAdapter.itemCount == 0
        // loadFailed only picks the retry title and button; visibility depends solely on the item
        // count.
        binding.aiEmptyState.visibility = if (empty) View.VISIBLE else View.GONE
        binding.aiEmptyTitle.setText(
            if (loadFailed) R.string.ai_load_retry else R.string.ai_empty_browse,
        )
        binding.aiEmptyRetry.visibility = if (loadFailed) View.VISIBLE else View.GONE
        // An empty list uses the page background even in pager mode, where the root is otherwise
        // black.
        if (empty) {
            binding.root.setBackgroundColor(
                requireContext().getColor(R.color.app_brand_page_background),
            )
        }
    }

    /**
     * succeeded reflects whether any items are shown after the load, whatever the response was.
     */
    private fun finishListLoad(action: AiListLoadAction, succeeded: Boolean) {
        val binding = _binding ?: return
        // On a non-empty list after a non-append load the spinner and lock are cleared in the posted reset.
        // Otherwise they are cleared here, and the lock only for REFRESH, the only action that
        // sets it.
        if (succeeded && action != AiListLoadAction.APPEND) {
            resetBothDisplayModesToStart()
        } else {
            binding.aiSwipeRefreshLayout.isRefreshing = false
            if (action == AiListLoadAction.REFRESH) {
                setRefreshInteractionLocked(false)
            }
        }
        updateRefreshAvailability()
    }

    /**
     * Aligns both views now and again in a post that runs after the new data reached the adapters.
     * Only then are the spinner and lock cleared.
     */
    private fun resetBothDisplayModesToStart() {
        val binding = _binding ?: return
        alignBothDisplayModesToStart()
        binding.aiGridRecyclerView.post {
            // The view may be destroyed before the posted block runs, so the binding is checked
            // again.
            val currentBinding = _binding ?: return@post
            currentBinding.aiPageViewPager2.setCurrentItem(0, false)
            (currentBinding.aiGridRecyclerView.layoutManager as? GridLayoutManager)
                ?.scrollToPositionWithOffset(0, 0)
            currentBinding.aiSwipeRefreshLayout.isRefreshing = false
            setRefreshInteractionLocked(false)
            updateRefreshAvailability()
        }
    }

    /**
     * Request body for the story-board endpoint, carrying the entry's objectId.
     */
    data class ReqBoard(val bizId: String)

}
