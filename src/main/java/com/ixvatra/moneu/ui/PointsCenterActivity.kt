/*
 * Shows the points screen, which has three tabs: recharging points with a preset package or a
 * typed amount, exchanging points for mall products, and a paged list of point records. The mall
 * and records tabs load their data only the first time they are shown. A recharge goes from the
 * selection fields to the payment-method sheet, then to the create-order call, then to the Alipay
 * or WeChat SDK. The SDK result comes back through the Alipay coroutine or an EventBus event, and
 * in both cases it triggers a server query that confirms the order and refreshes the balance.
 * currentOrderId and paymentResultTracked tie each SDK result to the order most recently created
 * here, and allow only one analytics result event per order.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.PointsMallAdapter
import com.ixvatra.moneu.adapter.PointsPackageAdapter
import com.ixvatra.moneu.adapter.PointsRecordAdapter
import com.ixvatra.moneu.adapter.WxPayParam
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.CreatePointsRechargeRequest
import com.ixvatra.moneu.data.ExchangePointsProductRequest
import com.ixvatra.moneu.data.ListPointsMallRequest
import com.ixvatra.moneu.data.ListPointsRecordRequest
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.PayPullResult
import com.ixvatra.moneu.data.PointsMallListResponse
import com.ixvatra.moneu.data.PointsMallProduct
import com.ixvatra.moneu.data.PointsPackage
import com.ixvatra.moneu.data.PointsPackageListResponse
import com.ixvatra.moneu.data.PointsRechargeOrderResponse
import com.ixvatra.moneu.data.PointsRecordListResponse
import com.ixvatra.moneu.data.User
import com.ixvatra.moneu.data.UserProfileStore
import com.ixvatra.moneu.databinding.ActivityPointsCenterBinding
import com.ixvatra.moneu.event.WxPayResultEvent
import com.ixvatra.moneu.utils.AnalyticsBucket
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PointsCenterActivity : BaseActivity() {
    private val binding by lazy { ActivityPointsCenterBinding.inflate(layoutInflater) }
    /**
     * The package adapter reports taps to onPackageSelected, and the mall adapter reports taps to
     * confirmExchange.
     */
    private val packageAdapter by lazy { PointsPackageAdapter(this::onPackageSelected) }
    private val mallAdapter by lazy { PointsMallAdapter(this::confirmExchange) }
    private val recordAdapter by lazy { PointsRecordAdapter() }

    /**
     * The amount about to be paid for. Either the custom-input watcher or onPackageSelected writes
     * it, and the recharge button reads it. Zero means nothing is selected, which keeps the button
     * disabled.
     */
    private var selectedPoints = 0
    private var selectedPrice = BigDecimal.ZERO
    /**
     * Empty until a create-order call succeeds, and emptied again when each new order starts.
     * onWxPayResult and queryPaymentResult do nothing while it is blank.
     */
    private var currentOrderId = ""
    private var selectedTabIndex = TAB_RECHARGE
    /**
     * The last records page that was applied successfully. The next append asks for this value
     * plus one.
     */
    private var recordsCurrentPage = 1
    /**
     * Becomes false once a page returns fewer than RECORDS_PAGE_SIZE rows. This stops both
     * scroll-driven paging and fill-the-screen paging.
     */
    private var recordsHasMore = true
    /**
     * Set for the whole time a records request is in flight, so overlapping triggers cannot fetch
     * the same page twice.
     */
    private var recordsLoading = false
    /**
     * Set only by a successful load, so a failed load is retried the next time the tab is shown. A
     * successful exchange or payment clears it to force a reload.
     */
    private var hasLoadedMall = false
    private var hasLoadedRecords = false
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var currentPayMethod = "wechat"
    private var currentSelectionType = "custom"
    private var currentAmountBucket = ""
    /**
     * Set by the first result event for an order and cleared in createRechargeOrder. Later
     * callbacks for the same order therefore send no event.
     */
    private var paymentResultTracked = false
    /**
     * Stays true only while onPackageSelected clears the input. This keeps the text watcher from
     * replacing the preset selection with the custom value 0.
     */
    private var suppressCustomPointChange = false
    private lateinit var wxapi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
        window.navigationBarColor = getColor(R.color.app_brand_page_background)
        // sendWxPay sends requests through this instance. Their outcomes are handled in
        // onWxPayResult, which receives WxPayResultEvent from EventBus.
        wxapi = WXAPIFactory.createWXAPI(this@PointsCenterActivity, "YOUR_WECHAT_APP_ID", false)
        // Registration has to happen before any payment can start. onDestroy undoes it.
        EventBus.getDefault().register(this)
        // Shows the balance passed by the caller right away. A missing extra gives -1, and it and
        // any other negative value are skipped. loadUserInfo in onResume then replaces it with the
        // server value.
        intent.getIntExtra(EXTRA_POINTS, -1).takeIf { it >= 0 }?.let(::renderBalance)
        initLists()
        bindPurchaseAgreement()
        // initClicks also applies record filter 0. initTabs then shows the recharge tab, which
        // does not trigger a mall or records load.
        initClicks()
        initTabs()
        initKeyboardAvoidance()
        loadPackages()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one, so the balance is refreshed after
        // returning from the agreement page or from a payment app.
        loadUserInfo()
    }

    override fun onDestroy() {
        // Calling removeOnGlobalLayoutListener on a ViewTreeObserver that is no longer alive
        // throws, which is why isAlive is checked first.
        keyboardLayoutListener?.let {
            if (binding.root.viewTreeObserver.isAlive) {
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(it)
            }
        }
        keyboardLayoutListener = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    private fun initLists() {
        binding.packageList.apply {
            layoutManager = GridLayoutManager(this@PointsCenterActivity, 2)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Views without an adapter position get no offsets.
                    val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return
                    // Two-column grid: an even position is in the left column and gets an 8dp
                    // right inset, an odd position gets an 8dp left inset, so the gap is 16dp.
                    // From the second row on, items also get a 16dp top offset. For example,
                    // position 3 gets left 8dp and top 16dp.
                    if (position % 2 == 0) outRect.right = dp(8) else outRect.left = dp(8)
                    if (position >= 2) outRect.top = dp(16)
                }
            })
            adapter = packageAdapter
        }
        binding.mallList.apply {
            layoutManager = GridLayoutManager(this@PointsCenterActivity, 2)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // The same two-column spacing as the package grid: 8dp on the inner side of
                    // each column and 16dp above every row after the first.
                    val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return
                    if (position % 2 == 0) outRect.right = dp(8) else outRect.left = dp(8)
                    if (position >= 2) outRect.top = dp(16)
                }
            })
            adapter = mallAdapter
        }
        binding.recordList.apply {
            val recordLayoutManager = LinearLayoutManager(this@PointsCenterActivity)
            layoutManager = recordLayoutManager
            val divider = getDrawable(R.drawable.points_record_divider)
            if (divider != null) {
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                        // Draws a divider under every item except the last one. With 5 items,
                        // dividers appear under positions 0 to 3, and with 0 or 1 item nothing is
                        // drawn.
                        val lastIndex = recordAdapter.itemCount - 1
                        if (lastIndex < 1) return
                        for (index in 0 until parent.childCount) {
                            val child = parent.getChildAt(index)
                            val position = parent.getChildAdapterPosition(child).takeIf { it != RecyclerView.NO_POSITION } ?: continue
                            if (position >= lastIndex) continue
                            val params = child.layoutParams as RecyclerView.LayoutParams
                            // The divider starts at the child's bottom edge plus its bottom margin
                            // and spans the width inside the parent's horizontal padding.
                            val top = child.bottom + params.bottomMargin
                            divider.setBounds(
                                parent.paddingLeft,
                                top,
                                parent.width - parent.paddingRight,
                                top + divider.intrinsicHeight
                            )
                            divider.draw(canvas)
                        }
                    }
                })
            }
            adapter = recordAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Upward scrolls and horizontal-only scrolls never trigger paging.
                    if (dy <= 0) return
                    val lastVisible = (recyclerView.layoutManager as? LinearLayoutManager)
                        ?.findLastVisibleItemPosition()
                        ?: return
                    // Starts the next page once one of the last three items is visible. For
                    // example, with 20 items loaded, item 17 becoming visible requests page 2.
                    // loadRecords drops repeated calls while a request is running or when no pages
                    // remain.
                    if (lastVisible >= recordAdapter.itemCount - 3) {
                        loadRecords(recordsCurrentPage + 1, append = true)
                    }
                }
            })
        }
        binding.recordsSwipeRefresh.apply {
            setColorSchemeResources(R.color.app_brand_primary)
            setProgressBackgroundColorSchemeResource(R.color.app_brand_page_background)
            // A pull only starts a refresh when the record list cannot scroll further up, meaning
            // it is at its top.
            setOnChildScrollUpCallback { _, _ -> binding.recordList.canScrollVertically(-1) }
            // A refresh reloads page 1 and replaces the list instead of appending to it.
            setOnRefreshListener { loadRecords(page = 1) }
        }
    }

    private fun initTabs() {
        binding.rechargeTab.setOnClickListener {
            showPanel(TAB_RECHARGE)
        }
        binding.mallTab.setOnClickListener {
            showPanel(TAB_MALL)
        }
        binding.recordsTab.setOnClickListener {
            showPanel(TAB_RECORDS)
        }
        showPanel(TAB_RECHARGE)
    }

    private fun showPanel(tabIndex: Int) {
        // maybeLoadMoreRecords reads this, so paging only continues while the records tab is
        // showing.
        selectedTabIndex = tabIndex
        binding.rechargePanel.visibility = if (tabIndex == TAB_RECHARGE) View.VISIBLE else View.GONE
        binding.mallPanel.visibility = if (tabIndex == TAB_MALL) View.VISIBLE else View.GONE
        binding.recordsPanel.visibility = if (tabIndex == TAB_RECORDS) View.VISIBLE else View.GONE
        val selectedColor = getColor(R.color.points_title)
        val normalColor = getColor(R.color.points_secondary)
        // Each tab text's list index is compared with tabIndex, so this order has to match
        // TAB_RECHARGE, TAB_MALL and TAB_RECORDS.
        listOf(
            binding.rechargeTabText,
            binding.mallTabText,
            binding.recordsTabText
        ).forEachIndexed { index, tabText ->
            val selected = index == tabIndex
            tabText.setTextColor(if (selected) selectedColor else normalColor)
            tabText.typeface = Typeface.create(
                if (selected) "sans-serif-medium" else "sans-serif",
                Typeface.NORMAL
            )
        }
        binding.rechargeTabIndicator.visibility = if (tabIndex == TAB_RECHARGE) View.VISIBLE else View.GONE
        binding.mallTabIndicator.visibility = if (tabIndex == TAB_MALL) View.VISIBLE else View.GONE
        binding.recordsTabIndicator.visibility = if (tabIndex == TAB_RECORDS) View.VISIBLE else View.GONE
        // The mall and records are loaded lazily on the first visit. Later visits reuse the data
        // until an exchange or payment clears the flag.
        if (tabIndex == TAB_MALL && !hasLoadedMall) {
            loadMall()
        }
        if (tabIndex == TAB_RECORDS && !hasLoadedRecords) {
            loadRecords()
        }
    }

    // Pads the root by the keyboard height so the recharge panel stays visible while typing.
    private fun initKeyboardAvoidance() {
        val root = binding.root
        val visibleFrame = Rect()
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            root.getWindowVisibleDisplayFrame(visibleFrame)
            // The keyboard height is the part of the root view below the visible frame. For
            // example, a root of 2400px with a frame bottom of 1500 gives 900.
            val keyboardHeight = (root.rootView.height - visibleFrame.bottom).coerceAtLeast(0)
            // Only a gap larger than 15% of the root height counts as a keyboard. With a 2400px
            // root that threshold is 360, so a 120px gap resets the padding to 0.
            val isKeyboardVisible = keyboardHeight > root.rootView.height * KEYBOARD_VISIBLE_RATIO
            val targetBottomPadding = if (isKeyboardVisible) keyboardHeight else 0
            // Leaving early when the padding already matches prevents setPadding from causing
            // another layout pass, which would fire this listener again without end.
            if (root.paddingBottom == targetBottomPadding) return@OnGlobalLayoutListener
            root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, targetBottomPadding)
            if (isKeyboardVisible && binding.customPointsInput.hasFocus()) {
                // The scroll is posted so it runs after the padding change has been laid out.
                binding.rechargePanel.post {
                    scrollRechargePanelToBottom()
                }
            }
        }
        keyboardLayoutListener = listener
        root.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun bindPurchaseAgreement() {
        // The title is inserted into the agreement sentence and then found again by indexOf, so
        // the link covers its first occurrence. If the title cannot be found, the text stays
        // plain.
        val source = getString(R.string.points_purchase_agreement_text, getString(R.string.points_purchase_agreement_title))
        val title = getString(R.string.points_purchase_agreement_title)
        binding.purchaseAgreementText.text = SpannableString(source).apply {
            val start = source.indexOf(title)
            if (start >= 0) {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openPurchaseAgreement()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = getColor(R.color.app_brand_primary)
                        ds.isUnderlineText = true
                    }
                }, start, start + title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // ClickableSpan only receives taps with LinkMovementMethod set. The transparent highlight
        // removes the colored flash when a link is pressed.
        binding.purchaseAgreementText.movementMethod = LinkMovementMethod.getInstance()
        binding.purchaseAgreementText.highlightColor = Color.TRANSPARENT
    }

    private fun openPurchaseAgreement() {
        val url = SharedPreferencesUtil.getInstance().getUbServiceUrl().trim()
        // A parse failure counts the same as having no scheme.
        val scheme = runCatching { Uri.parse(url) }.getOrNull()?.scheme?.lowercase(Locale.ROOT)
        // Only a non-empty http or https address opens the WebView. Any other value shows a toast
        // instead.
        if (url.isEmpty() || (scheme != "https" && scheme != "http")) {
            CustomToast.show(this, getString(R.string.points_agreement_link_unavailable))
            return
        }
        startActivity(Intent(this, WebViewActivity::class.java).apply {
            putExtra("webview_url", url)
            putExtra("webview_title", getString(R.string.points_purchase_agreement_title))
            putExtra("webview_force_reload", true)
        })
    }

    private fun loadPackages() {
        // The package list request has no body fields.
        val request = Any()
        val response = object : Response<PointsPackageListResponse>(this) {
            override fun success(t: PointsPackageListResponse) {
                val list = t.data.packages
                packageAdapter.submitList(list)
                // An empty list shows the empty-state view instead of the grid.
                binding.emptyPackages.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                binding.packageList.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                // With no packages to choose from, the button is refreshed from the current
                // selection. When nothing is selected, it is disabled and asks the user to pick
                // first.
                if (list.isEmpty()) {
                    updateRechargeAction()
                }
            }

            override fun fail(msg: String) {
                binding.emptyPackages.visibility = View.VISIBLE
                binding.packageList.visibility = View.GONE
                updateRechargeAction()
                CustomToast.show(this@PointsCenterActivity, msg)
            }

            override fun getType(): Type {
                return object : TypeToken<PointsPackageListResponse>() {}.type
            }
        }
        Req.post("/moneu/android/points/package/list", request, response)
    }

    private fun loadMall() {
        val request = ListPointsMallRequest()
        val response = object : Response<PointsMallListResponse>(this) {
            override fun success(t: PointsMallListResponse) {
                // Marked as loaded only on success, so a failure is retried the next time the mall
                // tab is opened.
                hasLoadedMall = true
                val list = t.data.products
                // An empty product list shows the empty-state view instead of the grid.
                mallAdapter.submitList(list)
                binding.emptyMall.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                binding.mallList.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun fail(msg: String) {
                // On failure the empty view is shown and the grid is hidden, whatever was loaded
                // before.
                binding.emptyMall.visibility = View.VISIBLE
                binding.mallList.visibility = View.GONE
                CustomToast.show(this@PointsCenterActivity, msg)
            }

            override fun getType(): Type {
                return object : TypeToken<PointsMallListResponse>() {}.type
            }
        }
        Req.post("/moneu/android/points/mall/list", request, response)
    }

    private fun loadUserInfo() {
        val request = BaseResult()
        val response = object : Response<User>(this) {
            override fun success(t: User) {
                // Shows the server balance, formatted by renderBalance.
                renderBalance(t.data.userInfo.points)
            }

            override fun getType(): Type {
                return object : TypeToken<User>() {}.type
            }
        }
        Req.post("/moneu/android/user/info", request, response)
    }

    private fun loadRecords(page: Int = 1, append: Boolean = false) {
        // Drops the call while another records request is running, and drops appends once no pages
        // remain. A dropped refresh still stops the spinner so it does not keep spinning.
        if (recordsLoading || append && !recordsHasMore) {
            if (!append) binding.recordsSwipeRefresh.isRefreshing = false
            return
        }
        recordsLoading = true
        // Only paging is sent to the server; the record filter is not sent.
        val request = ListPointsRecordRequest(pageInfo = PageInfo(currentPage = page, pageSize = RECORDS_PAGE_SIZE))
        val response = object : Response<PointsRecordListResponse>(this) {
            override fun success(t: PointsRecordListResponse) {
                recordsLoading = false
                binding.recordsSwipeRefresh.isRefreshing = false
                hasLoadedRecords = true
                val list = t.data.records
                // A full page is taken to mean that more pages may exist. For example, 20 rows
                // lead to a request for the next page, while 7 rows end paging. A final page of
                // exactly 20 costs one extra request that comes back with fewer rows.
                recordsCurrentPage = page
                recordsHasMore = list.size >= RECORDS_PAGE_SIZE
                if (append) {
                    recordAdapter.appendList(list)
                } else {
                    recordAdapter.submitList(list)
                }
                // After page 1 replaces the list, it scrolls back to the top.
                if (!append) binding.recordList.scrollToPosition(0)
                updateRecordsEmptyState()
                // If the loaded rows do not fill the viewport, no scroll event will ever trigger
                // paging, so this check keeps fetching until the list can scroll or no pages
                // remain.
                maybeLoadMoreRecords()
            }

            override fun fail(msg: String) {
                recordsLoading = false
                binding.recordsSwipeRefresh.isRefreshing = false
                // The empty state is shown only when a first-page load fails with nothing
                // displayed. A failed append leaves the current list in place.
                if (!append && recordAdapter.isEmpty()) {
                    binding.emptyRecords.visibility = View.VISIBLE
                    binding.recordList.visibility = View.GONE
                }
                CustomToast.show(this@PointsCenterActivity, msg)
            }

            override fun getType(): Type {
                return object : TypeToken<PointsRecordListResponse>() {}.type
            }
        }
        Req.post("/moneu/android/points/record/list", request, response)
    }

    private fun initClicks() {
        binding.backBtn.setOnClickListener { finish() }
        binding.helpBtn.setOnClickListener { openPurchaseAgreement() }
        binding.customPointsInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                if (suppressCustomPointChange) return
                // Typing a custom amount clears any selected package, so only one source of amount
                // is active.
                packageAdapter.clearSelection()
                // The typed value is used as points, and the price is points divided by 100 with
                // two decimal places. For example, "250" gives 250 points at 2.50. An empty value,
                // a non-numeric value or one beyond Int range becomes 0, which disables the
                // button.
                selectedPoints = s?.toString()?.toIntOrNull() ?: 0
                selectedPrice = BigDecimal(selectedPoints).movePointLeft(2)
                currentSelectionType = "custom"
                updateRechargeAction()
            }
        })
        // Focus waits KEYBOARD_SCROLL_DELAY_MS before scrolling so the keyboard has time to open.
        // The keyboard layout listener also scrolls whenever the keyboard padding changes.
        binding.customPointsInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.rechargePanel.postDelayed(
                    {
                        scrollRechargePanelToBottom()
                    },
                    KEYBOARD_SCROLL_DELAY_MS
                )
            }
        }
        binding.rechargeBtn.setOnClickListener {
            // Protects against a zero amount even though updateRechargeAction normally disables
            // the button in that case.
            if (selectedPoints <= 0) {
                CustomToast.show(this, getString(R.string.points_invalid_custom_amount))
                return@setOnClickListener
            }
            showPaymentMethodSheet(selectedPoints, selectedPrice)
        }
        binding.filterAll.setOnClickListener { selectRecordFilter(0) }
        binding.filterRecharge.setOnClickListener { selectRecordFilter(1) }
        binding.filterExchange.setOnClickListener { selectRecordFilter(2) }
        // The record list starts on filter 0, shown as the "all" button.
        selectRecordFilter(0)
    }

    private fun scrollRechargePanelToBottom() {
        val child = binding.rechargePanel.getChildAt(0) ?: return
        val rechargePanel = binding.rechargePanel
        // smoothScrollBy takes offsets: this resets the horizontal scroll and moves the vertical
        // scroll toward the content height. The scroll view stops at its maximum, which puts the
        // bottom of the panel in view.
        rechargePanel.smoothScrollBy(0 - rechargePanel.scrollX, child.height - rechargePanel.scrollY)
    }

    private fun selectRecordFilter(filterType: Int) {
        // Buttons are matched to filters by the codes 0, 1 and 2, which are also the values passed
        // to the adapter.
        recordAdapter.setFilter(filterType)
        listOf(
            0 to binding.filterAll,
            1 to binding.filterRecharge,
            2 to binding.filterExchange
        ).forEach { (type, button) ->
            val selected = type == filterType
            button.setBackgroundResource(
                if (selected) R.drawable.points_filter_selected_bg
                else R.drawable.points_filter_normal_bg
            )
            button.setTextColor(
                getColor(
                    if (selected) R.color.white
                    else R.color.points_secondary
                )
            )
        }
        // After the filter changes, the empty state and the fill-the-screen paging check are run
        // again against the list the adapter now shows.
        updateRecordsEmptyState()
        maybeLoadMoreRecords()
    }

    private fun updateRecordsEmptyState() {
        val isEmpty = recordAdapter.isEmpty()
        binding.emptyRecords.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.recordList.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private fun maybeLoadMoreRecords() {
        // Posted so the check runs after the RecyclerView has laid out new rows.
        // canScrollVertically(1) returning false means the end of the list is on screen.
        binding.recordList.post {
            if (
                selectedTabIndex == TAB_RECORDS &&
                recordsHasMore &&
                !recordsLoading &&
                !binding.recordList.canScrollVertically(1)
            ) {
                loadRecords(page = recordsCurrentPage + 1, append = true)
            }
        }
    }

    internal fun confirmExchange(product: PointsMallProduct) {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_points_exchange, null)
        val exchangeDescription = view.findViewById<TextView>(R.id.exchangeDescription)
        // The points are formatted with the default locale's grouping, for example 12000 becomes
        // "12,000" in English.
        val points = NumberFormat.getIntegerInstance().format(product.pointsPrice)
        // The name and description are trimmed, blank parts are dropped, and the rest are joined
        // with a blank line, so a missing description leaves only the name.
        val productDetail = listOf(product.name.trim(), product.description.orEmpty().trim())
            .filter { it.isNotEmpty() }
            .joinToString("\n\n")
        val message = getString(
            R.string.points_exchange_sheet_message,
            productDetail,
            points
        )
        exchangeDescription.text = SpannableString(message).apply {
            // The formatted points are found by searching the built message, and the first match
            // is made bold. If no match is found, no span is added.
            val spanStart = message.indexOf(points)
            if (spanStart >= 0) {
                setSpan(StyleSpan(Typeface.BOLD), spanStart, spanStart + points.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        view.findViewById<View>(R.id.cancelBtn).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.confirmBtn).setOnClickListener {
            // The sheet closes before the exchange request starts, and WaitDialog then shows
            // progress.
            dialog.dismiss()
            exchange(product.id)
        }
        dialog.setContentView(view)
        dialog.setOnShowListener {
            // The sheet container is made transparent so the inflated layout's own background
            // shows. It opens fully expanded and skips the collapsed state when dismissed.
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
                sheet.background = ColorDrawable(Color.TRANSPARENT)
                BottomSheetBehavior.from(sheet).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    skipCollapsed = true
                }
            }
            dialog.window?.apply {
                // The area behind the sheet is dimmed to 0.7.
                setDimAmount(0.7f)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
        dialog.show()
    }

    private fun exchange(productId: Long) {
        WaitDialog.show(this, getString(R.string.localized_processing))
        val request = ExchangePointsProductRequest(productId = productId)
        val response = object : Response<BaseResult>(this) {
            override fun success(t: BaseResult) {
                WaitDialog.dismiss()
                trackPointsExchangeResult("success")
                CustomToast.show(this@PointsCenterActivity, getString(R.string.points_exchange_success))
                // The cached profile is invalidated and the balance reloaded to show the spent
                // points. The mall reloads right away, and the records are marked stale so the
                // next visit to that tab fetches them again.
                UserProfileStore.invalidate()
                loadUserInfo()
                hasLoadedMall = false
                hasLoadedRecords = false
                loadMall()
            }

            override fun fail(msg: String) {
                WaitDialog.dismiss()
                // Exchange results are not deduplicated: every request sends one event.
                trackPointsExchangeResult("fail", "business_failed")
                CustomToast.show(this@PointsCenterActivity, msg)
            }

            override fun getType(): Type {
                return object : TypeToken<BaseResult>() {}.type
            }
        }
        Req.post("/moneu/android/points/mall/exchange", request, response)
    }

    private fun showPaymentMethodSheet(points: Int, price: BigDecimal) {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.pay_type_choice_layout)
        // The sheet sizes itself to the height of its content.
        dialog.behavior.isFitToContents = true
        // If any expected view is missing from the layout, the sheet is never shown.
        val orderText = dialog.findViewById<TextView>(R.id.payInfo) ?: return
        val wechatRadio = dialog.findViewById<RadioButton>(R.id.radio_wechat) ?: return
        val alipayRadio = dialog.findViewById<RadioButton>(R.id.radio_alipay) ?: return
        val payNowBtn = dialog.findViewById<TextView>(R.id.btn_pay_now) ?: return
        // The order line shows the price with exactly two decimals, for example 2.5 becomes
        // "2.50". The pay button uses formatPrice, which gives "2.5".
        orderText.text = getString(
            R.string.order_info_text,
            getString(R.string.points_amount_format, points.toString()) +
                " · " +
                getString(
                    R.string.points_price_format,
                    price.setScale(2, RoundingMode.HALF_UP).toPlainString()
                )
        )
        payNowBtn.text = getString(
            R.string.points_pay_now_with_amount,
            formatPrice(price)
        )
        // WeChat is selected every time the sheet opens. The click listeners capture this local,
        // so the pay button sends the last choice made.
        var payType = PAY_WECHAT
        wechatRadio.setOnClickListener {
            payType = PAY_WECHAT
            renderPaySelection(payType, wechatRadio, alipayRadio)
        }
        alipayRadio.setOnClickListener {
            payType = PAY_ALIPAY
            renderPaySelection(payType, wechatRadio, alipayRadio)
        }
        payNowBtn.setOnClickListener {
            dialog.dismiss()
            // The sheet closes before the order request, so it cannot be tapped a second time
            // while the request runs.
            createRechargeOrder(points, payType)
        }
        renderPaySelection(payType, wechatRadio, alipayRadio)
        dialog.show()
    }

    private fun renderPaySelection(
        payType: Int,
        wechatRadio: RadioButton,
        alipayRadio: RadioButton
    ) {
        val isWechat = payType == PAY_WECHAT
        wechatRadio.isChecked = isWechat
        alipayRadio.isChecked = !isWechat
        wechatRadio.text = if (isWechat) getString(R.string.selected_text) else ""
        alipayRadio.text = if (!isWechat) getString(R.string.selected_text) else ""
    }

    private fun createRechargeOrder(points: Int, payType: Int) {
        // Resets the analytics context and the order state for the new attempt. A WeChat event
        // that arrives before the new order number is ignored because currentOrderId is blank.
        currentPayMethod = if (payType == PAY_ALIPAY) {
            "alipay"
        } else {
            "wechat"
        }
        currentAmountBucket = AnalyticsBucket.INSTANCE.amount(points)
        currentOrderId = ""
        paymentResultTracked = false
        UmengAnalytics.trackEvent(
            this,
            "points_pay_click",
            mapOf(
                "pay_method" to currentPayMethod,
                "selection_type" to currentSelectionType,
                "amount_bucket" to currentAmountBucket
            )
        )
        WaitDialog.show(this, getString(R.string.localized_processing))
        val request = CreatePointsRechargeRequest(points = points, payType = payType)
        val response = object : Response<PointsRechargeOrderResponse>(this) {
            override fun success(t: PointsRechargeOrderResponse) {
                WaitDialog.dismiss()
                // The order number is stored before the SDK starts, so whichever result path runs
                // can query the server with it.
                currentOrderId = t.data.orderNo
                // For Alipay, orderStr is passed to the SDK as it is. For WeChat, it is parsed as
                // JSON into WxPayParam.
                if (payType == PAY_ALIPAY) {
                    launchAliPay(t.data.orderStr)
                } else {
                    sendWxPay(Gson().fromJson(t.data.orderStr, WxPayParam::class.java))
                }
            }

            override fun fail(msg: String) {
                WaitDialog.dismiss()
                // A failed preorder uses up this order's single result event.
                trackPointsPayResult("fail", "preorder_failed")
                CustomToast.show(this@PointsCenterActivity, msg)
            }

            override fun getType(): Type {
                return object : TypeToken<PointsRechargeOrderResponse>() {}.type
            }
        }
        Req.post("/moneu/android/points/recharge/create", request, response)
    }

    private fun launchAliPay(token: String) {
        // payV2 blocks until the Alipay flow ends, so it runs on the Default dispatcher and
        // switches to Main to handle the result. Because the scope is lifecycleScope, the work is
        // cancelled if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            val payResult = PayTask(this@PointsCenterActivity).payV2(token, true)
            withContext(Dispatchers.Main) {
                // Status "9000" goes on to a server query, "6001" is recorded as a cancel, and any
                // other value is recorded as a failure and shows a toast.
                when (payResult["resultStatus"]) {
                    "9000" -> queryPaymentResult()
                    "6001" -> trackPointsPayResult("cancel", "user_cancel")
                    else -> {
                        trackPointsPayResult("fail", "sdk_failed")
                        CustomToast.show(this@PointsCenterActivity, getString(R.string.payment_failure_text))
                    }
                }
            }
        }
    }

    private fun sendWxPay(param: WxPayParam) {
        val request = PayReq().apply {
            appId = param.appid
            partnerId = param.partnerid
            prepayId = param.prepayid
            // The WeChat app-pay request uses this fixed package value. Every other field is
            // copied from the server's WxPayParam.
            packageValue = "Sign=WXPay"
            nonceStr = param.noncestr
            timeStamp = param.timestamp
            sign = param.sign
        }
        // A false return means the request was not handed to WeChat. Otherwise the outcome arrives
        // later in onWxPayResult.
        if (!wxapi.sendReq(request)) {
            trackPointsPayResult("fail", "sdk_launch_failed")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxPayResult(event: WxPayResultEvent) {
        // Events that arrive while no order from this screen is pending are ignored.
        if (currentOrderId.isBlank()) return
        when (event.errCode) {
            // An errCode of 0 only triggers a server status query, -2 is recorded as a cancel, and
            // any other code is a failure. The balance is refreshed only after the server
            // confirms.
            0 -> queryPaymentResult()
            -2 -> trackPointsPayResult("cancel", "user_cancel")
            else -> {
                trackPointsPayResult("fail", "sdk_failed")
                CustomToast.show(this, getString(R.string.payment_failure_text))
            }
        }
    }

    internal fun queryPaymentResult() {
        if (currentOrderId.isBlank()) return
        WaitDialog.show(this, getString(R.string.localized_query_payment_result))
        val request = PullResultRequest(orderNo = currentOrderId)
        val response = object : Response<PayPullResult>(this) {
            override fun success(t: PayPullResult) {
                WaitDialog.dismiss()
                // Only a server-reported success counts as a completed payment. Records are then
                // marked stale, and are reloaded now only if their tab is showing.
                if (t.data.success) {
                    trackPointsPayResult("success")
                    CustomToast.show(this@PointsCenterActivity, getString(R.string.payment_completed_text))
                    UserProfileStore.invalidate()
                    loadUserInfo()
                    hasLoadedRecords = false
                    if (selectedTabIndex == TAB_RECORDS) loadRecords()
                } else {
                    // The server answered, but without confirming success. This is recorded
                    // separately from a failed query.
                    trackPointsPayResult("fail", "server_confirm_failed")
                    CustomToast.show(this@PointsCenterActivity, getString(R.string.localized_payment_abnormal))
                }
            }

            override fun fail(msg: String) {
                WaitDialog.dismiss()
                trackPointsPayResult("fail", "server_query_failed")
                CustomToast.show(this@PointsCenterActivity, msg)
            }

            override fun getType(): Type {
                return object : TypeToken<PayPullResult>() {}.type
            }
        }
        Req.post("/moneu/android/pay/pullResult", request, response)
    }

    internal fun onPackageSelected(point: PointsPackage) {
        // The flag stays set only for the duration of clear(), so the watcher skips exactly that
        // one change.
        suppressCustomPointChange = true
        binding.customPointsInput.text?.clear()
        suppressCustomPointChange = false
        selectedPoints = point.points
        // The package's price string is used when it parses. Otherwise the price falls back to
        // points divided by 100. For example, an unparseable price on 990 points gives 9.90.
        selectedPrice = point.price.toBigDecimalOrNull()
            ?: BigDecimal(point.points).movePointLeft(2)
        currentSelectionType = "preset"
        UmengAnalytics.trackEvent(
            this,
            "points_package_select",
            mapOf(
                "selection_type" to "preset",
                "amount_bucket" to AnalyticsBucket.INSTANCE.amount(point.points)
            )
        )
        updateRechargeAction()
    }

    private fun updateRechargeAction() {
        // With an amount, the button is enabled and shows the formatted price. With none, it is
        // disabled and asks the user to choose first.
        val hasAmount = selectedPoints > 0
        binding.rechargeBtn.isEnabled = hasAmount
        binding.rechargeBtn.text = if (hasAmount) {
            getString(R.string.points_pay_now_with_amount, formatPrice(selectedPrice))
        } else {
            getString(R.string.points_choose_package_first)
        }
    }

    private fun renderBalance(points: Int) {
        binding.pointsBalance.text = NumberFormat.getIntegerInstance().format(points)
    }

    internal fun trackPointsPayResult(result: String, errorCode: String? = null) {
        // Only the first result of each order is sent. For example, an SDK failure followed by a
        // late server reply sends just the failure.
        if (paymentResultTracked) return
        paymentResultTracked = true
        UmengAnalytics.trackEvent(
            this,
            "points_pay_result",
            buildMap {
                // The method, selection type and amount bucket come from the fields set when the
                // order was created.
                put("pay_method", currentPayMethod)
                put("selection_type", currentSelectionType)
                put("amount_bucket", currentAmountBucket)
                put("result", result)
                errorCode?.let { put("error_code", it) }
            }
        )
    }

    private fun trackPointsExchangeResult(result: String, errorCode: String? = null) {
        UmengAnalytics.trackEvent(
            this,
            "points_exchange_result",
            buildMap {
                put("result", result)
                errorCode?.let { put("error_code", it) }
            }
        )
    }

    private fun formatPrice(price: BigDecimal): String {
        // Rounds half-up to two decimals and then strips trailing zeros. 12.50 gives "12.5", 9.999
        // gives "10", and 100 gives "100", because toPlainString expands the 1E+2 that
        // stripTrailingZeros produces.
        val scaled = price.setScale(2, RoundingMode.HALF_UP)
        // Zero is built directly as the plain value 0 instead of relying on stripTrailingZeros, so
        // it always prints "0".
        return (if (scaled.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else scaled.stripTrailingZeros())
            .toPlainString()
    }

    private fun dp(value: Int): Int {
        // Converts dp to pixels and truncates. For example, 8dp at density 2.75 gives 22px.
        return (value * resources.displayMetrics.density).toInt()
    }

    /**
     * Request body for the payment status query.
     */
    data class PullResultRequest(val orderNo: String)

    companion object {
        /**
         * Intent extra holding the caller's known balance. onCreate shows it before the server
         * balance arrives.
         */
        const val EXTRA_POINTS = "extra_points"
        private const val TAB_RECHARGE = 0
        private const val TAB_MALL = 1
        private const val TAB_RECORDS = 2
        /**
         * Pay-type codes sent to the server in CreatePointsRechargeRequest and used to choose
         * which SDK receives orderStr.
         */
        private const val PAY_WECHAT = 1
        private const val PAY_ALIPAY = 2
        /**
         * Rows per records request, which also sets the threshold for recordsHasMore.
         */
        private const val RECORDS_PAGE_SIZE = 20
        /**
         * Fraction of the root height the hidden area must exceed to count as a keyboard.
         */
        private const val KEYBOARD_VISIBLE_RATIO = 0.15f
        /**
         * Delay after the custom input gains focus before scrolling, giving the keyboard time to
         * appear.
         */
        private const val KEYBOARD_SCROLL_DELAY_MS = 600L
    }
}
