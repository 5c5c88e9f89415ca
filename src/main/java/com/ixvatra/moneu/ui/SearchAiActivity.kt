/*
 * Lets the user find AI objects in one of two modes chosen by intent extras. In browse mode a
 * typed keyword is sent to the plaza search endpoint, and tapping a result opens a chat. In select
 * mode the user's own list is fetched once and then filtered in memory; the picked items go back
 * to the caller as an activity result. Typing goes through a debounced scheduleSearch into
 * performSearch, which chooses between a network search and the local filter. Each request
 * captures listRequestToken and drops its response once the token has moved on. Keywords of
 * successful searches are kept as a JSON array in shared preferences, and the show* methods switch
 * the loading, list, state and recent sections.
 */
package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.SearchAIListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.AiObject
import com.ixvatra.moneu.data.AiObjectObject
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.databinding.ActivitySearchAiBinding
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import java.lang.reflect.Type
import org.json.JSONArray

class SearchAiActivity : BaseActivity() {
    /**
     * Request body for the user's own AI list. Only the first page is ever requested, with
     * MY_AI_PAGE_SIZE items.
     */
    data class MyAiListReq(
        val pageInfo: PageInfo
    )

    /**
     * Request body for the plaza keyword search. categoryNo is never set here, so it keeps its
     * default.
     */
    data class SearchReq(
        var keyword: String,
        var categoryNo: String = "",
        var pageInfo: PageInfo
    )

    private lateinit var binding: ActivitySearchAiBinding
    private lateinit var aiListAdapter: SearchAIListAdapter
    private val debounceHandler = Handler(Looper.getMainLooper())
    private var debounceRunnable: Runnable? = null
    /**
     * Bumped by every keystroke and every load. A response is applied only if its captured value
     * still equals this one, so an answer for "ab" arriving after the user typed "abc" is ignored.
     */
    private var listRequestToken = 0
    /**
     * Once true, select-mode keyword changes filter myAiItems locally instead of fetching again.
     */
    private var myAiLoaded = false
    /**
     * Last trimmed keyword. Retry reuses it, and a finished my-AI load applies it as a filter.
     */
    private var lastKeyword = ""
    private var myAiItems: List<AiObjectObject> = emptyList()
    /**
     * Ids the caller reports as already added. They cannot be toggled and count toward the default
     * member count.
     */
    private val lockedIds = linkedSetOf<String>()
    /**
     * Insertion-ordered, so the result lists come back in the order the user picked the items.
     */
    private val selectedItems = linkedMapOf<String, AiObjectObject>()
    private val isSelectMode by lazy { intent.getBooleanExtra(EXTRA_SELECT_MODE, false) }
    private val showMyAiOnEnter by lazy { intent.getBooleanExtra(EXTRA_SHOW_MY_AI_ON_ENTER, false) }
    /**
     * Negative extras are clamped to 0, which blocks every new selection.
     */
    private val maxSelectCount by lazy {
        intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, DEFAULT_MAX_SELECT_COUNT).coerceAtLeast(0)
    }
    /**
     * When the extra is missing, the default is the locked ids plus the owner, capped at
     * GROUP_MAX_MEMBERS; for example, 2 locked ids give 3. Being lazy, it must first be read after
     * lockedIds is filled in onCreate.
     */
    private val currentMemberCount by lazy {
        val defaultValue = (lockedIds.size + GROUP_OWNER_COUNT).coerceAtMost(GROUP_MAX_MEMBERS)
        intent.getIntExtra(EXTRA_CURRENT_MEMBER_COUNT, defaultValue).coerceIn(0, GROUP_MAX_MEMBERS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchAiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.navigationBarColor = getColor(R.color.app_brand_page_background)
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
        // Must run before initMode, because initMode calls updateSelectionUi, which reads
        // currentMemberCount for the first time.
        lockedIds.addAll(intent.getStringArrayListExtra(EXTRA_EXISTING_OBJECT_IDS).orEmpty())

        configureSearchIcon()
        initAiList()
        initMode()
        initSearch()
        initActions()

        // Either mode flag preloads the user's own list. Otherwise the screen starts on recent
        // keywords or the idle message.
        if (isSelectMode || showMyAiOnEnter) {
            loadMyAiList()
        } else {
            renderRecentSearches()
            showIdleState()
        }

        // In select mode the root view takes focus instead of the search field. Otherwise the
        // field is focused and the keyboard is requested after the view is posted, once it is
        // attached.
        if (isSelectMode) {
            binding.root.isFocusableInTouchMode = true
            binding.root.requestFocus()
        } else {
            binding.searchContent.requestFocus()
            binding.searchContent.post { showSoftInput() }
        }
    }

    override fun onDestroy() {
        // Drops a pending debounced search so performSearch cannot run after the activity is gone.
        debounceRunnable?.let { debounceHandler.removeCallbacks(it) }
        super.onDestroy()
    }

    private fun configureSearchIcon() {
        val compoundDrawables = binding.searchContent.compoundDrawablesRelative
        // mutate keeps the tint off other users of the same drawable. The method exits when the
        // field has no start drawable.
        val icon = compoundDrawables.getOrNull(0)?.mutate() ?: return
        val size = dp(18)
        // setCompoundDrawablesRelative uses the drawables' own bounds, so the size has to be set
        // first.
        icon.setBounds(0, 0, size, size)
        icon.setTint(getColor(R.color.app_brand_secondary))
        binding.searchContent.setCompoundDrawablesRelative(
            icon,
            compoundDrawables.getOrNull(1),
            compoundDrawables.getOrNull(2),
            compoundDrawables.getOrNull(3)
        )
    }

    private fun initMode() {
        binding.selectionSummaryTv.visibility = if (isSelectMode) View.VISIBLE else View.GONE
        binding.searchSelectionActionLayout.visibility = if (isSelectMode) View.VISIBLE else View.GONE
        binding.recentSection.visibility = if (isSelectMode) View.GONE else View.VISIBLE
        if (isSelectMode) {
            binding.resultTitleTv.visibility = View.GONE
            // Place the result list below the selection summary instead of its default anchor
            val constraintSet = ConstraintSet().apply { clone(binding.root) }
            constraintSet.clear(R.id.resultContent, ConstraintSet.TOP)
            constraintSet.connect(
                R.id.resultContent,
                ConstraintSet.TOP,
                R.id.selectionSummaryTv,
                ConstraintSet.BOTTOM,
                dp(8)
            )
            constraintSet.applyTo(binding.root)
            // Posted so the window and root view have been laid out before the insets are
            // measured.
            binding.searchSelectionActionLayout.post {
                updateBottomSafeArea()
            }
            updateSelectionUi()
        }
    }

    private fun initSearch() {
        binding.searchContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Every edit, including a recent-keyword chip setting the text, passes through the
            // debounce.
            override fun afterTextChanged(s: Editable?) {
                scheduleSearch(s?.toString().orEmpty())
            }
        })

        // The IME search action skips the debounce: it cancels any pending run and searches at
        // once.
        binding.searchContent.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                debounceRunnable?.let { debounceHandler.removeCallbacks(it) }
                performSearch(binding.searchContent.text.toString().trim())
                true
            } else {
                false
            }
        }
    }

    private fun initAiList() {
        aiListAdapter = SearchAIListAdapter(emptyList())
        binding.aiListRv.layoutManager = LinearLayoutManager(this)
        binding.aiListRv.adapter = aiListAdapter
        // Called again after each selection change and each list refresh, so the adapter gets the
        // current selection and locked ids.
        aiListAdapter.configureSelection(isSelectMode, selectedItems.keys, lockedIds)
        aiListAdapter.setOnItemClick(object : SearchAIListAdapter.OnItemClick {
            override fun handleItemClick(v: View?, item: AiObjectObject?) {
                item?.let { handleAiItemClick(it) }
            }

            override fun handleLongItemClick(v: View?, item: AiObjectObject?) = Unit
        })
    }

    private fun initActions() {
        binding.cancelSearchBtn.setOnClickListener { finish() }
        binding.clearRecentBtn.setOnClickListener {
            // Clearing writes an empty JSON array, which readRecentSearches then parses as an
            // empty list.
            SharedPreferencesUtil.getInstance(this).putString(RECENT_SEARCH_KEY, "[]")
            renderRecentSearches()
        }
        binding.retryBtn.setOnClickListener { retryLastRequest() }
        binding.confirmSelectionBtn.setOnClickListener { confirmSelection() }
    }

    private fun scheduleSearch(keyword: String) {
        val normalizedKeyword = keyword.trim()
        lastKeyword = normalizedKeyword
        debounceRunnable?.let { debounceHandler.removeCallbacks(it) }
        // Invalidates any request already in flight, even when this keystroke ends up posting no
        // new search.
        listRequestToken += 1

        // Empty text never posts a search. The lists modes show the cached list unfiltered (or
        // load it), and browse mode returns to recent keywords.
        if (normalizedKeyword.isEmpty()) {
            if (isSelectMode || showMyAiOnEnter) {
                if (myAiLoaded) {
                    showSelectableItems("")
                } else {
                    loadMyAiList()
                }
            } else {
                renderRecentSearches()
                showIdleState()
            }
            return
        }

        binding.recentSection.visibility = View.GONE
        binding.resultTitleTv.setText(R.string.search_ai_results)
        binding.resultTitleTv.visibility = if (isSelectMode) View.GONE else View.VISIBLE
        debounceRunnable = Runnable { performSearch(normalizedKeyword) }
        debounceHandler.postDelayed(debounceRunnable!!, SEARCH_DEBOUNCE_MS)
    }

    private fun retryLastRequest() {
        // In select mode a retry always reloads the own list. Its success handler then applies
        // lastKeyword as the filter.
        if (isSelectMode || (showMyAiOnEnter && lastKeyword.isBlank())) {
            loadMyAiList()
        } else {
            performSearch(lastKeyword)
        }
    }

    private fun performSearch(keyword: String) {
        lastKeyword = keyword
        if (keyword.isBlank()) {
            if (isSelectMode || showMyAiOnEnter) {
                if (myAiLoaded) {
                    showSelectableItems("")
                } else {
                    loadMyAiList()
                }
            } else {
                showIdleState()
            }
            return
        }
        // Browse mode searches on the server even when showMyAiOnEnter is set. Select mode filters
        // the cached list, or loads it first if it has not arrived yet.
        if (!isSelectMode) {
            loadSearchAiList(keyword)
        } else if (myAiLoaded) {
            showSelectableItems(keyword)
        } else {
            loadMyAiList()
        }
    }

    private fun loadMyAiList() {
        // Bumps the token and captures it, so only the newest request's callbacks change the
        // screen.
        val token = ++listRequestToken
        showLoading()
        val request = MyAiListReq(
            pageInfo = PageInfo(
                currentPage = 1,
                pageSize = MY_AI_PAGE_SIZE
            )
        )
        Req.post("/moneu/android/object/list", request, object : Response<AiObject>(this) {
            override fun success(t: AiObject) {
                if (token != listRequestToken) return
                myAiLoaded = true
                // Cached for every later local filter. Items beyond the first page are never
                // fetched.
                myAiItems = t.data.objects
                showSelectableItems(lastKeyword)
            }

            override fun fail(msg: String) {
                if (token != listRequestToken) return
                showError()
            }

            override fun getType(): Type = object : TypeToken<AiObject>() {}.type
        })
    }

    private fun loadSearchAiList(keyword: String) {
        val token = ++listRequestToken
        showLoading()
        val request = SearchReq(
            keyword = keyword,
            pageInfo = PageInfo(
                currentPage = 1,
                pageSize = SEARCH_PAGE_SIZE
            )
        )
        Req.post("/moneu/android/chat/plaza", request, object : Response<AiObject>(this) {
            override fun success(t: AiObject) {
                if (token != listRequestToken) return
                // The keyword is stored only after a successful, current response, so failed
                // searches leave no history.
                saveRecentSearch(keyword)
                showItems(t.data.objects, getString(R.string.search_ai_empty_title), getString(R.string.search_ai_empty_description))
            }

            override fun fail(msg: String) {
                if (token != listRequestToken) return
                showError()
            }

            override fun getType(): Type = object : TypeToken<AiObject>() {}.type
        })
    }

    /**
     * Matches are case-insensitive substrings of name, nickName, desc or any product name, with
     * null fields treated as empty. For example, "chef" matches an item whose product is "Chef
     * Pro".
     */
    private fun showSelectableItems(keyword: String) {
        val normalizedKeyword = keyword.trim()
        val filteredItems = if (normalizedKeyword.isEmpty()) {
            myAiItems
        } else {
            myAiItems.filter { item ->
                item.name.orEmpty().contains(normalizedKeyword, ignoreCase = true) ||
                    item.nickName.orEmpty().contains(normalizedKeyword, ignoreCase = true) ||
                    item.desc.orEmpty().contains(normalizedKeyword, ignoreCase = true) ||
                    item.products.orEmpty().any { product -> product.productName.orEmpty().contains(normalizedKeyword, ignoreCase = true) }
            }
        }
        showItems(filteredItems, getString(R.string.search_ai_empty_title), getString(R.string.search_ai_empty_description))
    }

    private fun handleAiItemClick(item: AiObjectObject) {
        if (isSelectMode) {
            toggleSelection(item)
            return
        }
        startActivity(Intent(this, MsgActivity::class.java).apply {
            putExtra("objectId", item.objectId)
            putExtra("name", item.name)
            putExtra("avatar", item.avatarUrl)
            putExtra("chatType", item.chatType)
            putExtra("version", item.version)
            putExtra("analytics_entry_source", "ai_search")
            putExtra("TO_AI_CENTER_TYPE", 1)
        })
    }

    /**
     * Items without an id are ignored, and locked ids only show a toast. remove returning null
     * means the item was not selected, so it is added if there is room. Otherwise the removal
     * itself is the toggle-off.
     */
    private fun toggleSelection(item: AiObjectObject) {
        val objectId = item.objectId.orEmpty()
        if (objectId.isBlank()) return
        if (lockedIds.contains(objectId)) {
            toast(getString(R.string.search_ai_member_already_added))
            return
        }
        if (selectedItems.remove(objectId) == null) {
            // With maxSelectCount 2 and two items picked, a third tap only shows the limit toast.
            if (selectedItems.size >= maxSelectCount) {
                toast(getString(R.string.search_ai_select_limit, maxSelectCount))
                return
            }
            selectedItems[objectId] = item
        }
        aiListAdapter.configureSelection(true, selectedItems.keys, lockedIds)
        updateSelectionUi()
    }

    private fun updateBottomSafeArea() {
        val visibleFrame = Rect()
        window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        // The hidden part of the root view's height, such as an open keyboard, is taken as the
        // bottom inset and never goes below 0.
        val bottomInset = (binding.root.rootView.height - visibleFrame.bottom).coerceAtLeast(0)
        var navigationHeight = 0
        // The system dimen id is 0 when it cannot be found, and the navigation height then stays
        // 0.
        val navigationResId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (navigationResId != 0) {
            navigationHeight = resources.getDimensionPixelSize(navigationResId)
        }
        // The larger of the inset and the navigation bar height, plus BOTTOM_SAFE_INSET_DP,
        // becomes the action bar's bottom margin.
        val baseSafeBottom = maxOf(bottomInset, navigationHeight)
        val layoutParams = binding.searchSelectionActionLayout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = baseSafeBottom + dp(BOTTOM_SAFE_INSET_DP)
        binding.searchSelectionActionLayout.layoutParams = layoutParams
    }

    private fun updateSelectionUi() {
        val selectedCount = selectedItems.size
        // For example, with currentMemberCount 3, maxSelectCount 2 and one item picked, the
        // summary shows 4 members and 1 remaining.
        val remainingCount = (maxSelectCount - selectedCount).coerceAtLeast(0)
        val displayMemberCount = (currentMemberCount + selectedCount).coerceAtMost(GROUP_MAX_MEMBERS)
        binding.selectionSummaryTv.text = getString(
            R.string.search_ai_member_summary,
            displayMemberCount,
            remainingCount
        )
        binding.confirmSelectionBtn.text = if (selectedCount > 0) {
            getString(R.string.search_ai_done_count, selectedCount)
        } else {
            getString(R.string.search_ai_done)
        }
        // The confirm button works only with at least one selection, which matches the early
        // return in confirmSelection.
        binding.confirmSelectionBtn.isEnabled = selectedCount > 0
        binding.confirmSelectionBtn.alpha = 1f
        binding.confirmSelectionBtn.elevation = if (selectedCount > 0) {
            dp(4).toFloat()
        } else {
            0f
        }
    }

    private fun confirmSelection() {
        if (selectedItems.isEmpty()) return
        val items = selectedItems.values.toList()
        val result = Intent().apply {
            // Each list is built from the same ordered values, so index i in every list describes
            // the same item.
            putStringArrayListExtra(EXTRA_SELECTED_OBJECT_IDS, ArrayList(items.map { it.objectId }))
            putStringArrayListExtra(EXTRA_SELECTED_OBJECT_NAMES, ArrayList(items.map { it.name }))
            putStringArrayListExtra(EXTRA_SELECTED_OBJECT_AVATARS, ArrayList(items.map { it.avatarUrl }))
            putIntegerArrayListExtra(EXTRA_SELECTED_OBJECT_VERSIONS, ArrayList(items.map { it.version }))
            // The single-item extras repeat the first picked item.
            items.firstOrNull()?.let { item ->
                putExtra(EXTRA_OBJECT_ID, item.objectId)
                putExtra(EXTRA_OBJECT_NAME, item.name)
                putExtra(EXTRA_OBJECT_AVATAR, item.avatarUrl)
                putExtra(EXTRA_OBJECT_VERSION, item.version)
            }
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private fun showLoading() {
        binding.resultTitleTv.visibility = if (isSelectMode) View.GONE else View.VISIBLE
        binding.aiListRv.visibility = View.GONE
        binding.stateContainer.visibility = View.GONE
        binding.loadingContainer.visibility = View.VISIBLE
    }

    private fun showIdleState() {
        // With stored history the recent chips take the space, and the idle message is shown only
        // when there is none.
        val hasHistory = readRecentSearches().isNotEmpty()
        // Clears the adapter so results from an old keyword do not reappear when the list is shown
        // again.
        aiListAdapter.setMsgs(emptyList())
        binding.loadingContainer.visibility = View.GONE
        binding.aiListRv.visibility = View.GONE
        binding.resultTitleTv.visibility = View.GONE
        binding.recentSection.visibility = if (hasHistory) View.VISIBLE else View.GONE
        binding.stateContainer.visibility = if (hasHistory) View.GONE else View.VISIBLE
        if (!hasHistory) {
            binding.stateIconIv.visibility = View.VISIBLE
            binding.stateTitleTv.setText(R.string.search_ai_idle_title)
            binding.stateDescriptionTv.setText(R.string.search_ai_idle_description)
            binding.retryBtn.visibility = View.GONE
        }
    }

    private fun showItems(items: List<AiObjectObject>, emptyTitle: String, emptyDescription: String) {
        binding.loadingContainer.visibility = View.GONE
        binding.retryBtn.visibility = View.GONE
        aiListAdapter.setMsgs(items)
        // Reapplies the selection state after new data is set.
        aiListAdapter.configureSelection(isSelectMode, selectedItems.keys, lockedIds)
        // An empty result keeps the state icon's current visibility and only changes the texts.
        // The retry button was hidden above.
        if (items.isEmpty()) {
            binding.aiListRv.visibility = View.GONE
            binding.stateContainer.visibility = View.VISIBLE
            binding.stateTitleTv.text = emptyTitle
            binding.stateDescriptionTv.text = emptyDescription
        } else {
            binding.stateContainer.visibility = View.GONE
            binding.aiListRv.visibility = View.VISIBLE
        }
    }

    private fun showError() {
        binding.loadingContainer.visibility = View.GONE
        binding.aiListRv.visibility = View.GONE
        binding.stateContainer.visibility = View.VISIBLE
        binding.stateIconIv.visibility = View.VISIBLE
        // The error texts depend on the mode, and retry is offered in both modes.
        binding.stateTitleTv.setText(if (isSelectMode) R.string.search_ai_group_error_title else R.string.search_ai_error_title)
        binding.stateDescriptionTv.setText(if (isSelectMode) R.string.search_ai_group_error_description else R.string.search_ai_error_description)
        binding.retryBtn.visibility = View.VISIBLE
    }

    private fun renderRecentSearches() {
        val keywords = readRecentSearches()
        // The recent section never shows in select mode, even though chips are still built.
        binding.recentSection.visibility = if (!isSelectMode && keywords.isNotEmpty()) View.VISIBLE else View.GONE
        binding.recentChipContainer.removeAllViews()
        keywords.forEach { keyword ->
            binding.recentChipContainer.addView(TextView(this).apply {
                val height = dp(36)
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height).apply {
                    marginEnd = dp(8)
                }
                background = getDrawable(R.drawable.search_ai_chip_bg)
                gravity = android.view.Gravity.CENTER
                includeFontPadding = false
                setPadding(dp(14), 0, dp(14), 0)
                setTextColor(getColor(R.color.app_brand_text_primary))
                setTextSize(14f)
                text = keyword
                maxLines = 1
                // Setting the text fires the TextWatcher, which runs the debounced search for this
                // keyword.
                setOnClickListener {
                    binding.searchContent.setText(keyword)
                    binding.searchContent.setSelection(keyword.length)
                }
            })
        }
    }

    private fun readRecentSearches(): List<String> {
        val text = SharedPreferencesUtil.getInstance(this).getString(RECENT_SEARCH_KEY, "[]")
        // Malformed stored JSON yields an empty list. Entries are trimmed, and blank ones are
        // dropped.
        return runCatching {
            val array = JSONArray(text)
            buildList {
                for (i in 0 until array.length()) {
                    array.optString(i).trim().takeIf { it.isNotEmpty() }?.let(::add)
                }
            }
        }.getOrDefault(emptyList())
    }

    private fun saveRecentSearch(keyword: String) {
        if (keyword.isBlank()) return
        // The keyword moves to the front, case-insensitive duplicates are removed, and the list is
        // cut to MAX_RECENT_SEARCHES. For example, ["Cat","dog"] plus "cat" gives ["cat","dog"].
        val next = readRecentSearches().toMutableList().also { list ->
            list.removeAll { it.equals(keyword, ignoreCase = true) }
            list.add(0, keyword)
        }.take(MAX_RECENT_SEARCHES)
        val array = JSONArray()
        next.forEach { array.put(it) }
        SharedPreferencesUtil.getInstance(this).putString(RECENT_SEARCH_KEY, array.toString())
    }

    private fun showSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.searchContent, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Rounds half up; at density 2.75, dp(18) = 49.5 + 0.5 = 50 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        // Public keys shared with callers: the input extras that configure the mode, and the
        // result extras read after RESULT_OK.
        const val EXTRA_SELECT_MODE = "selectMode"
        const val EXTRA_MAX_SELECT_COUNT = "maxSelectCount"
        const val EXTRA_CURRENT_MEMBER_COUNT = "currentMemberCount"
        const val EXTRA_EXISTING_OBJECT_IDS = "existingObjectIds"
        const val EXTRA_SHOW_MY_AI_ON_ENTER = "showMyAiOnEnter"
        const val EXTRA_SELECTED_OBJECT_IDS = "selectedObjectIds"
        const val EXTRA_SELECTED_OBJECT_NAMES = "selectedObjectNames"
        const val EXTRA_SELECTED_OBJECT_AVATARS = "selectedObjectAvatars"
        const val EXTRA_SELECTED_OBJECT_VERSIONS = "selectedObjectVersions"
        const val EXTRA_OBJECT_ID = "selectedObjectId"
        const val EXTRA_OBJECT_NAME = "selectedObjectName"
        const val EXTRA_OBJECT_AVATAR = "selectedObjectAvatar"
        const val EXTRA_OBJECT_VERSION = "selectedObjectVersion"
        private const val MY_AI_PAGE_SIZE = 100
        private const val SEARCH_PAGE_SIZE = 20
        private const val DEFAULT_MAX_SELECT_COUNT = 4
        private const val GROUP_OWNER_COUNT = 1
        // Upper bound on the member count shown in the selection summary, owner included.
        private const val GROUP_MAX_MEMBERS = 5
        private const val BOTTOM_SAFE_INSET_DP = 16
        private const val RECENT_SEARCH_KEY = "ai_search_recent_keywords"
        private const val MAX_RECENT_SEARCHES = 8
        // Delay between the last keystroke and the search; each new keystroke restarts it.
        private const val SEARCH_DEBOUNCE_MS = 300L
    }
}
