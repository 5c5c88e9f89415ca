/*
 * Shows the chat session list: a fixed "create group chat" entry first, then the sessions held by
 * the shared ChatSessionStore, with pull-to-refresh, a pulsing skeleton placeholder and long-press
 * actions to pin or delete a session. onViewCreated fills the adapter from the store's current
 * records, then collects the store's state while the view is at least STARTED and rebuilds the
 * list in the Ready and Error states. Pin and delete post to the server and then ask the store to
 * refresh. Any result from an activity started through chatDetailLauncher invalidates the store.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.ChatSessionListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ChatSessionRecord
import com.ixvatra.moneu.data.ChatSessionStore
import com.ixvatra.moneu.databinding.FragmentMsgBinding
import com.ixvatra.moneu.event.UpdateMsgUnreadEvent
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration
import com.ixvatra.moneu.utils.runWithIdentityAuthCheck
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MsgFragment : SupportFragment() {

    companion object {
            @JvmStatic
        fun clearSessionCache() {
            ChatSessionStore.clear()
        }

        @JvmStatic
        fun newInstance(): MsgFragment {
            // Arguments are set to an empty Bundle.
            return MsgFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

    private var _binding: FragmentMsgBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it after _binding is cleared
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Set in onViewCreated; null until then.
     */
    var adapter1: ChatSessionListAdapter? = null
    private var skeletonAnimator: ObjectAnimator? = null

    /**
     * True only while a swipe-started refresh is pending, so refreshes from events or from the
     * view's first load never show the swipe spinner. It is cleared on Ready or Error, or at once
     * when the store rejects the request.
     */
    private var userRefreshInProgress = false
    /**
     * Last records taken from the store; the collector compares new state against it to skip
     * needless adapter rebuilds.
     */
    private var sessionRecords: List<ChatSessionRecord> = emptyList()
    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the fragment is created. The result code and data are ignored: every return
     * invalidates the store.
     */
    internal val chatDetailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        ChatSessionStore.invalidate()
    }

    /**
     * Does nothing when the fragment is detached and context is null.
     */
    internal fun requestSessionRefresh(allowCacheRead: Boolean = true) {
        val context = context ?: return
        ChatSessionStore.refresh(context, allowCacheRead)
    }

    fun refreshFragmentData(allowCacheRead: Boolean = true) {
        requestSessionRefresh(allowCacheRead)
    }

    /**
     * The synthetic create entry always comes first. Stored records whose targetId is the create
     * sentinel or starts with "__group_chat__:" are dropped. Example: three records, one with id
     * "__group_chat__:7", give three entries: the create entry plus the other two.
     */
    private fun buildDisplayEntries(): List<ChatSessionRecord> {
        return buildList(sessionRecords.size + 1) {
            // The sentinel targetId is what the click and long-click handlers match to treat this
            // row specially.
            val createEntry = ChatSessionRecord(
                chatTime = "",
                content = getString(R.string.group_chat_create_hint),
                targetAvatar = "",
                targetId = "__create_group_chat__",
                sessionId = "",
                targetName = getString(R.string.group_chat_create_item),
                chatType = 0,
                unreadCount = 0,
                version = 0
            )
            add(createEntry)
            addAll(
                sessionRecords.filter {
                    it.targetId != "__create_group_chat__" &&
                        !it.targetId.startsWith("__group_chat__:")
                }
            )
        }
    }

    /**
     * Deletion happens only after the user agrees in the bottom sheet; cancel does nothing.
     */
    private fun confirmDeleteSession(sessionId: String) {
        val context = context ?: return
        BottomSheetUtils.showBottomSheet(
            context,
            getString(R.string.delete_conversation_text),
            getString(R.string.confirm_delete_ai_connection_text),
            object : BottomSheetUtils.OnButtonClickListener {
                override fun onAgreeClick() {
                    deleteSession(sessionId)
                }

                override fun onCancelClick() {
                }
            }
        )
    }

    /**
     * The context is taken before the request so the callback can still refresh the store after
     * the fragment detaches.
     */
    private fun deleteSession(sessionId: String) {
        if (!isAdded || context == null) return
        val context = requireContext()
        Req.post<ReqDeleteSession, BaseResult>("/moneu/android/chat/session/remove", ReqDeleteSession(sessionId = sessionId)) {
            // reload the session list once the server has applied the change
            ChatSessionStore.refresh(context, true)
        }
    }

    data class ReqDeleteSession(
        val sessionId: String
    )

    /**
     * Hiding cancels the pulse and resets alpha to 1 so the next show starts fully opaque. Showing
     * returns early when the skeleton is already visible, so a second animator is never started on
     * top of the first.
     */
    private fun setSkeletonVisible(visible: Boolean) {
        if (!visible) {
            skeletonAnimator?.cancel()
            skeletonAnimator = null
            binding.sessionSkeleton.alpha = 1f
            binding.sessionSkeleton.visibility = View.GONE
            return
        }
        if (binding.sessionSkeleton.visibility == View.VISIBLE) return
        binding.sessionSkeleton.visibility = View.VISIBLE
        /**
         * Pulses between full and 0.55 alpha, 850 ms each way, until hidden or the view is
         * destroyed.
         */
        skeletonAnimator = ObjectAnimator.ofFloat(binding.sessionSkeleton, View.ALPHA, 1f, 0.55f).apply {
            duration = 850L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMsgBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The animator is cancelled before the binding goes away; EventBus registration is paired with
     * the one in onViewCreated.
     */
    override fun onDestroyView() {
        skeletonAnimator?.cancel()
        skeletonAnimator = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
        _binding = null
    }
    /**
     * Delivered on the main thread; only events flagged isRefresh trigger a store refresh, with
     * cache reads allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMsgUnreadEvent(event: UpdateMsgUnreadEvent) {
        if (event.isRefresh) {
            requestSessionRefresh(allowCacheRead = true)
        }
    }
    /**
     * Order matters: the store is prepared for the current account before its records are read,
     * the adapter is filled at once so the list is not blank before the first collection, and the
     * initial refresh comes last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        binding.startRemoteInteraction.visibility = View.GONE
        binding.startSecretRemoteInteraction.visibility = View.GONE
        binding.interactionRecord.visibility = View.GONE

        ChatSessionStore.prepareForCurrentAccount(requireContext())
        sessionRecords = ChatSessionStore.state.value.records
        val displayEntries = buildDisplayEntries()

        val adapter = ChatSessionListAdapter(displayEntries)
        adapter1 = adapter
        // Vertical linear layout for the session list.
        binding.msgListRv.layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = RecyclerView.VERTICAL
        }
        binding.msgListRv.addItemDecoration(
            VerticalSpaceItemDecoration(
                DensityUtil.dip2px(this@MsgFragment.context,6f),
                DensityUtil.dip2px(this@MsgFragment.context,112f)
            )
        )
        binding.msgListRv.adapter = adapter
        binding.emptyView.visibility = View.GONE
        val sessionSwipeRefresh = binding.sessionSwipeRefresh
        sessionSwipeRefresh.setColorSchemeResources(R.color.app_brand_primary)
        sessionSwipeRefresh.setProgressBackgroundColorSchemeResource(R.color.app_brand_page_background)
        // Pull-to-refresh starts only when the list is at its top, that is, when it cannot scroll
        // further up.
        sessionSwipeRefresh.setOnChildScrollUpCallback { _, _ ->
            binding.msgListRv.canScrollVertically(-1)
        }
        sessionSwipeRefresh.setOnRefreshListener {
            userRefreshInProgress = true
            // The store may reject the request; then no state change will end the spinner, so the
            // flag and the spinner are reset here.
            val accepted = ChatSessionStore.refresh(requireContext(), true, true)
            if (!accepted) {
                userRefreshInProgress = false
                sessionSwipeRefresh.isRefreshing = false
            }
        }

        adapter.setOnItemClick(object : ChatSessionListAdapter.OnItemClick {
            override fun handleItemClick(position: View, data: ChatSessionRecord?) {
                data?.let { item ->
                    if (item.targetId == "__create_group_chat__") {
                        UmengAnalytics.trackEvent(
                            requireContext(),
                            "feature_click",
                            mapOf("feature_name" to "create_group", "source" to "message_list")
                        )
                        val intent = Intent(requireContext(), GroupChatEditActivity::class.java)
                        startActivity(intent)
                        return
                    }
                    // The stored flag is passed to runWithIdentityAuthCheck, which decides whether
                    // the chat opener runs.
                    val authRequired = SharedPreferencesUtil.getInstance().authMsgAiSessionClick
                    requireContext().runWithIdentityAuthCheck(authRequired) {
                        // Single and group chats both open the chat screen with the session's
                        // full extras.
                        ChatDetailOpener(this@MsgFragment, item).invoke()
                    }
                }
            }

            override fun handleLongItemClick(position: View, data: ChatSessionRecord?) {
                // The create entry and group-chat ids get no actions menu.
                if (data?.targetId == "__create_group_chat__") return
                if (data?.targetId?.startsWith("__group_chat__:") == true) return
                data?.let { showSessionActions(it) }
            }
        })

        binding.AddToAiBtn.setOnClickListener {
            UmengAnalytics.trackEvent(
                requireContext(),
                "feature_click",
                mapOf("feature_name" to "create_ai", "source" to "message_list")
            )
            val intent = Intent(requireContext(), AddAiActivity::class.java)
            startActivity(intent)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts when it
            // returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                ChatSessionStore.state.collect { state ->
                    val previousRecords = sessionRecords
                    sessionRecords = state.records
                    // The spinner shows only for a swipe-started refresh that is still Loading or
                    // Refreshing.
                    binding.sessionSwipeRefresh.isRefreshing =
                        userRefreshInProgress &&
                            (state.refreshState == ChatSessionStore.RefreshState.Refreshing ||
                                state.refreshState == ChatSessionStore.RefreshState.Loading)
                    // The skeleton shows while no user id is known, or on a first load with
                    // nothing to show. Example: empty records while Loading show it, but cached
                    // records while Loading hide it.
                    val skeletonVisible =
                        state.userId.isNullOrBlank() ||
                            (state.records.isEmpty() && state.refreshState == ChatSessionStore.RefreshState.Loading)
                    setSkeletonVisible(skeletonVisible)

                    when (state.refreshState) {
                        ChatSessionStore.RefreshState.Ready -> {
                            // Rebuilds only when the records differ by equals or the adapter is
                            // empty, so unchanged Ready emissions keep the current list.
                            if (state.records != previousRecords || adapter.msgs.isEmpty()) {
                                adapter.setMsgs(buildDisplayEntries())
                            }
                            binding.emptyView.visibility = View.GONE
                            userRefreshInProgress = false
                        }

                        ChatSessionStore.RefreshState.Error -> {
                            if (state.records.isNotEmpty()) {
                                if (state.records != previousRecords || adapter.msgs.isEmpty()) {
                                    adapter.setMsgs(buildDisplayEntries())
                                }
                                binding.emptyView.visibility = View.GONE
                            } else {
                                // An error with no records clears the list, including the create
                                // entry, and the empty view stays hidden.
                                adapter.setMsgs(emptyList())
                                binding.emptyView.visibility = View.GONE
                            }
                            userRefreshInProgress = false
                        }

                        // Intermediate states leave the list as it is; only Ready or Error clear
                        // userRefreshInProgress.
                        ChatSessionStore.RefreshState.Idle,
                        ChatSessionStore.RefreshState.Loading,
                        ChatSessionStore.RefreshState.Refreshing -> Unit
                    }
                }
            }
        }
        // The first load of this view passes false for allowCacheRead.
        ChatSessionStore.refresh(requireContext(), false)
    }
    /**
     * Index 0 toggles pinning, and its label reflects the session's current top state. Index 1
     * asks for confirmation before deleting.
     */
    private fun showSessionActions(item: ChatSessionRecord) {
        val context = context ?: return
        val menuItems = arrayOf(
            getString(
                if (item.top) R.string.cancel_top_session_text else R.string.top_session_text
            ),
            getString(R.string.delete_conversation_text)
        )
        BottomSheetUtils.showChoiceSheet(
            context,
            getString(R.string.session_actions_text),
            menuItems,
            -1,
            true,
            object : BottomSheetUtils.OnChoiceSelectedListener {
                override fun onChoiceSelected(selectedIndex: Int, selectedLabel: String) {
                    when (selectedIndex) {
                        0 -> updateSessionTopState(item.sessionId, !item.top)
                        1 -> confirmDeleteSession(item.sessionId)
                    }
                }
            }
        )
    }

    /**
     * Blank session ids are ignored. The endpoint depends on isTop, and the store refreshes in the
     * callback once the server has applied the change.
     */
    private fun updateSessionTopState(sessionId: String, isTop: Boolean) {
        if (!isAdded || context == null || sessionId.isBlank()) return
        val url = if (isTop) {
            "/moneu/android/chat/session/top"
        } else {
            "/moneu/android/chat/session/cancelTop"
        }
        val context = requireContext()
        Req.post<ReqTopSession, BaseResult>(url, ReqTopSession(sessionId = sessionId)) {
            // reload the session list once the server has applied the change
            ChatSessionStore.refresh(context, true)
        }
    }

    data class ReqTopSession(
        val sessionId: String
    )

}
