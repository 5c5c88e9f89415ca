package com.ixvatra.moneu.ui

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.databinding.FragmentMyBinding
import org.greenrobot.eventbus.EventBus

class MyFragment : BaseFragment<FragmentMyBinding>() {
    /**
     * Issues request ids so AiListCallback can ignore replies to superseded list requests.
     */
    internal val aiListRequestGate = AiListRequestGate()

    internal lateinit var adapter1: FrideayMessageAdapter
    internal val pageSize = 10

    internal var currentPage = 0
    internal var isLoading = false
    internal var hasMore = true
    internal var selectedContentTab = CONTENT_TAB_ACCOUNT
    private var pendingAiRefresh = false

    private val aiRefreshMinIntervalMs = 60_000L
    internal var lastAiListSuccessAtMs = 0L

    override fun init(view: View) {
        adapter1 = FrideayMessageAdapter(this) { url ->
            if (isAdded) {
                ImageActivity.viewActivity(requireContext(), url)
            }
        }
        binding.messageList.layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
            // Scrolling is frozen while a page loads, so the user cannot trigger overlapping
            // loads. Once the fragment is detached, scrolling is allowed again.
            override fun canScrollVertically(): Boolean = !isAdded || !isLoading
        }
        binding.messageList.adapter = adapter1
        binding.messageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (selectedContentTab != CONTENT_TAB_EXPLORE) {
                    return
                }
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val visibleCount = lm.childCount
                val totalCount = lm.itemCount
                val firstVisible = lm.findFirstVisibleItemPosition()

                // Loads the next page once the last visible item is within 3 of the end, e.g. 5
                // visible from index 12 gives 17 >= 20 - 3. This runs only on the explore tab with
                // items shown.
                if (hasMore && !isLoading && (visibleCount + firstVisible >= totalCount - 3)) {
                    if (adapter1.itemCount > 0) {
                        loadMore()
                    }
                }
            }
        })
        // Children may draw outside their parent while attached, and clipping is restored on
        // detach.
        binding.messageList.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                (view.parent as? ViewGroup)?.clipChildren = false
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                (view.parent as? ViewGroup)?.clipChildren = true
            }
        })
        // Item animations are off, and the list is redrawn with notifyDataSetChanged.
        binding.messageList.itemAnimator = null

        binding.emptyAction.setOnClickListener {
            openCreateMessage()
        }
        binding.filterNotebook.setOnCheckedChangeListener { _, checked ->
            onFilterChanged(CONTENT_TAB_ACCOUNT)
            if (checked) {
                binding.filterSquare.isChecked = false
            }
        }
        binding.filterSquare.setOnCheckedChangeListener { _, checked ->
            onFilterChanged(CONTENT_TAB_EXPLORE)
            if (checked) {
                binding.filterNotebook.isChecked = false
            }
        }
        syncChipAppearance(binding.filterNotebook, selected = selectedContentTab == CONTENT_TAB_ACCOUNT)
        syncChipAppearance(binding.filterSquare, selected = selectedContentTab == CONTENT_TAB_EXPLORE)
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this)

        App.get().getAccountNotebook(createAccountNotebookCallback())
    }

    private fun onFilterChanged(tab: Int) {
        val isSelected = CommonUtils.contains(binding.filterSquare.isChecked)
        syncChipAppearance(binding.filterNotebook, !isSelected)
        syncChipAppearance(binding.filterSquare, isSelected)
        // Chip appearance is synced on every change, but only a real tab switch refreshes data or
        // updates the empty state.
        if (tab == selectedContentTab) {
            return
        }
        selectedContentTab = tab
        adapter1.setEmptyContextTab(selectedContentTab)
        if (selectedContentTab == CONTENT_TAB_EXPLORE) {
            maybeRefreshSquareAfterTabShown()
        } else {
            updateEmptyState()
        }
    }

    private fun syncChipAppearance(chip: Chip, selected: Boolean) {
        // Skipped when the fragment is detached, since resources need a context.
        if (!isAdded) return
        val safeContext = context ?: return
        if (selected) {
            chip.setTextAppearance(R.style.TextAppearance_WaterText_TabChipSelected)
            chip.setChipBackgroundColor(ColorStateList.valueOf(safeContext.resources.getColor(R.color.color_blue8CD4FF)))
        } else {
            chip.setTextAppearance(R.style.TextAppearance_WaterText_TabChip)
            chip.setChipBackgroundColor(ColorStateList.valueOf(Color.TRANSPARENT))
        }
    }

    override fun bindLayout(): FragmentMyBinding = FragmentMyBinding.inflate(layoutInflater)

    override fun onResume() {
        super.onResume()
        SettingsFragment.applyToolbarInset(binding.homeHeader, requireContext())
        val scrollBottom = binding.composerBar.layoutParams as ViewGroup.MarginLayoutParams
        scrollBottom.bottomMargin = binding.bottomNav.height + Views.dpToPx(requireContext(), 22).toInt()
        binding.composerBar.layoutParams = scrollBottom
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun openCreateMessage() {
        startActivity(CreateInputActivity.createIntent(requireContext()))
    }

    private fun loadAiData(page: Int) {
        // Only one load runs at a time, and a call made while loading is ignored.
        if (isLoading) return
        isLoading = true
        binding.progressBar.visibility = View.VISIBLE
        if (page == 1) {
            binding.emptyAction.setText(R.string.text_messages_empty_loading)
        }
        val requestId = if (page == 1) {
            aiListRequestGate.beginLoadMore()
        } else {
            aiListRequestGate.beginRefresh()
        }

        // The server page is zero-based while the fragment counts from 1, so page 1 asks for index
        // 0.
        App.get().aiList(
            page = page - 1,
            pageSize = pageSize,
            callback = AiListCallback(this, requestId, page, requireContext())
        )
    }

    private fun loadMore() {
        // Advanced before loading. AiListCallback.fail rolls it back on failure.
        currentPage++
        loadAiData(currentPage)
    }

    override fun onMessageEvent(event: MsgEvent) {
        if (!isAdded) return

        if (event.msgEventType == EventCodes.EVENT_SQUARE_REFRESH) {
            onPublicRefreshEvent()
        } else if (event.msgEventType == EventCodes.MSG_REFRESH) {
            refreshSquareData()
        }
    }

    override fun onPublicRefreshEvent() {
        refreshSquareData()
    }

    private fun refreshSquareData() {
        // The flag is set first, so a refresh asked for on another tab or during a load runs
        // later. That happens via consumePendingAiRefresh or when the explore tab is shown.
        pendingAiRefresh = true
        if (selectedContentTab != CONTENT_TAB_EXPLORE) return
        maybeRefreshSquareAfterTabShown()
    }

    private fun maybeRefreshSquareAfterTabShown() {
        if (!isAdded || isLoading || selectedContentTab != CONTENT_TAB_EXPLORE) return

        doRefreshSquareAfterTabShown()
    }

    private fun doRefreshSquareAfterTabShown() {
        if (!isAdded) return
        // A placeholder with id T_MSG is appended while getMsgs runs, unless one is already there.
        // It is removed again before the list is replaced.
        val tIndex = adapter1.msgs.indexOfFirst { it.id.toInt() == EventCodes.T_MSG }
        val tMsg = Msg(id = EventCodes.T_MSG.toLong())
        if (tIndex < 0) {
            adapter1.msgs.add(tMsg)
        }
        pendingAiRefresh = false
        currentPage = 0
        // Paging is reset so the list restarts from page 1.
        isLoading = false
        hasMore = true
        App.get().getMsgs { msgs ->
            if (!isAdded || selectedContentTab != CONTENT_TAB_EXPLORE) return@getMsgs
            CommonUtils.execute {
                if (tIndex < 0) {
                    adapter1.msgs.remove(tMsg)
                }
                adapter1.setMsgs(msgs)
                adapter1.notifyDataSetChanged()
                if (selectedContentTab == CONTENT_TAB_EXPLORE) {
                    updateEmptyState()
                }

                // Server page 0 counts as fragment page 1. The fresh request id supersedes any
                // older list request.
                App.get().aiList(currentPage, pageSize, AiListCallback(this, aiListRequestGate.beginRefresh(), currentPage + 1, requireContext()))
            }
        }
    }

    /**
     * Called after every list reply, so a refresh requested during a load still runs.
     */
    internal fun consumePendingAiRefresh() {
        if (!pendingAiRefresh) return
        refreshSquareData()
    }

    @SuppressLint("Sets")
    internal fun updateEmptyState() {
        val count = adapter1.itemCount
        if (count > 0) {
            binding.emptyMessagesView.visibility = View.GONE
        } else {
            binding.emptyMessagesView.visibility = View.VISIBLE
            binding.emptyMessagesText.setText(
                if (selectedContentTab == CONTENT_TAB_EXPLORE) R.string.text_messages_search_empty
                else R.string.text_messages_empty
            )
            binding.emptyAction.setText(R.string.text_messages_empty_action)
        }
    }

    companion object {
        internal const val CONTENT_TAB_ACCOUNT = 0
        internal const val CONTENT_TAB_EXPLORE = 1
    }
}
