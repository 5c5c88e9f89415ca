/*
 * Builds the profile tab: it renders the user's profile into the header, wires the entry buttons
 * and hosts a two-page pager of my AIs and my group chats. The AI list pages through object/list,
 * while group chats load as one page of 100 the first time their tab is selected. Each list pairs
 * a LatestRequestGate with loading and pending-refresh flags. An AICreate event, or a list older
 * than a minute, reloads it while the tab is visible, and a refresh asked for during a load waits
 * for the reply.
 */
package com.ixvatra.moneu.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.AiObjectObject
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.ResourceNotification
import com.ixvatra.moneu.data.UserInfo
import com.ixvatra.moneu.data.UserProfileStore
import com.ixvatra.moneu.adapter.MyAIListAdapter
import com.ixvatra.moneu.databinding.FragmentMyBinding
import com.ixvatra.moneu.databinding.PageMyAiWorksBinding
import com.ixvatra.moneu.databinding.PageMyGroupChatsBinding
import com.ixvatra.moneu.event.AICreate
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.LatestRequestGate
import com.ixvatra.moneu.utils.PointsDisplayFormatter
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.runWithIdentityAuthCheck
import java.lang.reflect.Type
import kotlinx.coroutines.launch
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 「我的」Tab：个人资料头部、会员/积分/邀请入口，以及「我的 AI」「我的群聊」两页列表。
 *
 * My AIs load page by page from object/list (AiListCallback) and are deleted with
 * object/changeStatus after a long press; my group chats come from object/listStory
 * (GroupChatLoadCallback). A list changed elsewhere (AICreate) is reloaded when this tab shows.
 */
class MyFragment : SupportFragment() {
    /**
     * Internal so list callbacks can see that the view is gone; the binding getter below throws
     * when this is null, so it is used only between onCreateView and onDestroyView.
     */
    internal var _binding: FragmentMyBinding? = null
    private val binding get() = _binding!!
    /**
     * Set when the pager creates each page and cleared in onDestroyView; null before then, so
     * every use goes through a safe call.
     */
    private var aiPage: PageMyAiWorksBinding? = null
    private var groupPage: PageMyGroupChatsBinding? = null

    /**
     * Each loadAiPage takes a fresh id from this gate, and AiListCallback ignores any reply whose
     * id is no longer the latest.
     */
    internal val aiListRequestGate = LatestRequestGate()
    internal val adapter1: MyAIListAdapter by lazy(Adapter1Initializer)
    /**
     * AiListCallback compares each reply's size with this to decide hasMore.
     */
    internal val pageSize = 10

    /**
     * The last page applied to the list: 0 before any load, set to the page on success and to one
     * less on failure.
     */
    internal var currentPage = 0
    /**
     * Blocks loadMore and deferred refreshes while a request is in flight.
     */
    internal var isLoading = false
    internal var hasMore = true
    /**
     * Follows the pager; AiListCallback refreshes the empty hint only while the AI page is
     * selected.
     */
    internal var selectedContentTab = CONTENT_TAB_AI
    /**
     * Set by onAICreate or onSupportVisible and cleared only by requestAiFirstPage, so a refresh
     * that cannot start now survives until consumePendingAiRefresh can run it.
     */
    private var pendingAiRefresh = false

    /**
     * Minimum age before a list is reloaded on becoming visible; the group-chat list uses it too.
     */
    private val aiRefreshMinIntervalMs = 60_000L
    /**
     * elapsedRealtime of the last applied AI page; 0 means none yet, which keeps onSupportVisible
     * from reloading before the first reply.
     */
    internal var lastAiListSuccessAtMs = 0L

    internal val groupChatRequestGate = LatestRequestGate()
    internal val groupChatAdapter by lazy(GroupChatAdapterInit)
    internal var isGroupChatLoading = false
    /**
     * While this is false, the group list loads on first tab selection and is left out of
     * visibility refreshes, AICreate refreshes and the empty hint.
     */
    internal var hasLoadedGroupChats = false
    internal var lastGroupChatSuccessAtMs = 0L
    private var pendingGroupChatRefresh = false

    /**
     * Last profile rendered; the member and points entries read it, and it is null until
     * renderUserProfile first runs.
     */
    private var profile: UserInfo? = null

    /**
     * Registered at construction, as the Activity Result API requires; the scan result goes to
     * onScanResult.
     */
    private val scanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onScanResult(this, it)
    }

    /**
     * Body of the object/changeStatus request sent by deleteAi.
     */
    data class ReqDeleteAi(val objectId: String)

    /**
     * Body of both list requests; the page number and size travel in pageInfo.
     */
    data class ReqMyList(val pageInfo: PageInfo)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preferences = SharedPreferencesUtil.getInstance()
        binding.userAvatarAction.setOnClickListener(MyFragmentClickListener(this, 0))
        binding.userSetting.setOnClickListener(MyFragmentClickListener(this, 1))
        binding.openMemberClick.setOnClickListener(MyFragmentClickListener(this, 2))
        // The open-member row and its button share the same click index.
        binding.openMemberBtn.setOnClickListener(MyFragmentClickListener(this, 2))
        binding.pointsCenterClick.setOnClickListener(MyFragmentClickListener(this, 3))
        binding.inviteRewardClick.setOnClickListener(MyFragmentClickListener(this, 4))
        binding.onlineService.setOnClickListener(MyFragmentClickListener(this, 5))
        binding.mysteryBox.setOnClickListener(MyFragmentClickListener(this, 6))
        binding.createVoiceBtn.setOnClickListener(MyFragmentClickListener(this, 7))
        binding.imageScanQRCodes.setOnClickListener(MyFragmentClickListener(this, 8))
        binding.AddToAiBtn.setOnClickListener(MyFragmentUtilClickListener(this, preferences, 0))
        binding.intoCardList.setOnClickListener(MyFragmentUtilClickListener(this, preferences, 1))
        // The pager adapter creates both list pages, and the mediator titles each tab from its
        // position.
        binding.myContentPager.adapter = ContentPagerAdapter(preferences)
        TabLayoutMediator(binding.myContentTabs, binding.myContentPager) { tab, position ->
            tab.text = getString(if (position == CONTENT_TAB_AI) R.string.ai_role_list_text else R.string.my_group_chat_tab)
        }.attach()
        binding.myContentPager.registerOnPageChangeCallback(object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectedContentTab = position
                // Group chats load lazily, the first time their tab is selected.
                if (position == CONTENT_TAB_GROUP && !hasLoadedGroupChats) {
                    requestGroupChats()
                }
                // Refreshed on every switch because each page's hint depends on its own loading
                // state.
                updateEmptyState()
            }
        })
        adapter1.setOnItemClick(object : MyAIListAdapter.OnItemClick {
            override fun handleItemClick(view: View, entity: AiObjectObject) {
                // Opening an AI runs through runWithIdentityAuthCheck with the authMeMyAiClick
                // preference.
                requireContext().runWithIdentityAuthCheck(
                    SharedPreferencesUtil.getInstance().authMeMyAiClick,
                    HandleItemClickAction(this@MyFragment, entity)
                )
            }

            override fun handleLongItemClick(view: View, entity: AiObjectObject) {
                // A long press first asks for confirmation in a bottom sheet; the listener
                // receives the fragment and the pressed AI.
                BottomSheetUtils.showBottomSheet(
                    requireContext(),
                    getString(R.string.delete_my_ai_text),
                    getString(R.string.confirm_delete_ai_text),
                    HandleLongItemClickListener(this@MyFragment, entity)
                )
            }
        })
        groupChatAdapter.onItemClick = { GroupClickAction(this, it)() }
        // EventBus rejects a second registration of the same subscriber, and onViewCreated runs
        // again whenever the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // observeUserProfileState runs only while the view is at least STARTED; it is
            // cancelled on stop and restarted on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeUserProfileState()
            }
        }
        // The first AI page loads as soon as the view exists; group chats wait for their tab.
        requestAiFirstPage(true)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        UserProfileStore.refresh(requireContext(), false)
        // A list changed elsewhere reloads now; otherwise a list older than a minute does.
        val stale = SystemClock.elapsedRealtime() - lastAiListSuccessAtMs >= aiRefreshMinIntervalMs
        // Example: a last success at 100000 ms and a current time of 170000 ms give 70000 ≥ 60000,
        // so the list reloads. A lastAiListSuccessAtMs of 0 skips this, because onViewCreated
        // already started the first load. Setting the flag before consuming it lets the reload
        // wait out any load in flight.
        if (pendingAiRefresh || (lastAiListSuccessAtMs != 0L && stale)) {
            pendingAiRefresh = true
            consumePendingAiRefresh()
        }
        // Group chats refresh only after their first load, under the same one-minute rule.
        if (hasLoadedGroupChats &&
            (pendingGroupChatRefresh || SystemClock.elapsedRealtime() - lastGroupChatSuccessAtMs >= aiRefreshMinIntervalMs)
        ) {
            pendingGroupChatRefresh = true
            consumePendingGroupChatRefresh()
        }
    }

    internal fun renderUserProfile(info: UserInfo) {
        profile = info
        // profile is kept even when the view is gone, so the entry buttons can still read it.
        val binding = _binding ?: return
        binding.aiRole.text = info.nickName.ifBlank { getString(R.string.localized_user_name) }
        Glide.with(this).load(info.avatar).apply(RequestOptions.circleCropTransform())
            .placeholder(R.mipmap.icon_default_avatar).error(R.mipmap.icon_default_avatar)
            .into(binding.userAvatar)
        val deadline = info.memberServiceDeadline.orEmpty().trim()
        binding.iconVip.visibility = if (info.memberLevel != 0) View.VISIBLE else View.GONE
        // memberLevel 0 shows nothing. Otherwise permanent members, a deadline that is blank after
        // trimming, and a real deadline each get their own text.
        binding.memberExpiryTv.text = when {
            info.memberLevel == 0 -> ""
            info.isPermanentMember() -> getString(R.string.permanent_vip_text)
            deadline.isEmpty() -> getString(R.string.member_activated_text)
            else -> getString(R.string.member_expiration_time_with_placeholder_text, deadline)
        }
        binding.openMemberTv.text = getString(
            if (info.memberLevel == 0) R.string.member_center_title_text else R.string.vip_member_exclusive_text
        )
        binding.openMemberBtn.visibility = if (info.memberLevel == 0) View.VISIBLE else View.GONE
        binding.myPointsValue.text = PointsDisplayFormatter.formatCompact(info.points)
    }

    /**
     * Reloads my AIs from page 1; showLoading clears the empty hint while the first page loads.
     */
    internal fun requestAiFirstPage(showLoading: Boolean) {
        // currentPage is left alone: AiListCallback overwrites it with 1 on success, or with 0 on
        // failure.
        pendingAiRefresh = false
        hasMore = true
        if (showLoading) {
            aiPage?.emptyAIHint?.visibility = View.GONE
        }
        loadAiPage(1)
    }

    private fun loadAiPage(page: Int) {
        // A new id makes any reply still pending for an older request stale, so a first-page
        // reload wins over a load-more in flight.
        isLoading = true
        val requestId = aiListRequestGate.nextRequestId()
        Req.post(
            "/moneu/android/object/list",
            ReqMyList(PageInfo(currentPage = page, pageSize = pageSize)),
            AiListCallback(this, requestId, page, requireContext())
        )
    }

    private fun loadMore() {
        // With currentPage 2 this asks for page 3.
        if (hasMore && !isLoading) loadAiPage(currentPage + 1)
    }

    private fun requestGroupChats() {
        isGroupChatLoading = true
        // Cleared at the start, so only a refresh asked for after this request began stays
        // pending.
        pendingGroupChatRefresh = false
        val requestId = groupChatRequestGate.nextRequestId()
        // Always page 1 with GROUP_CHAT_PAGE_SIZE; the group list is not paged further.
        Req.post(
            "/moneu/android/object/listStory",
            ReqMyList(PageInfo(currentPage = 1, pageSize = GROUP_CHAT_PAGE_SIZE)),
            GroupChatLoadCallback(this, requestId, requireContext())
        )
    }

    internal fun deleteAi(objectId: String) {
        Req.post("/moneu/android/object/changeStatus", ReqDeleteAi(objectId), DeleteAiCallback(this, requireContext()))
    }

    /**
     * Called after every list reply, so a refresh asked for during a load still runs.
     */
    internal fun consumePendingAiRefresh() {
        // Does nothing without a pending request, during a load, or once the fragment is detached.
        if (!pendingAiRefresh || isLoading || !isAdded) return
        requestAiFirstPage(false)
    }

    internal fun consumePendingGroupChatRefresh() {
        if (!pendingGroupChatRefresh || isGroupChatLoading || !isAdded) return
        requestGroupChats()
    }

    /**
     * The AI hint needs an empty adapter and no load in flight; the group hint also needs
     * hasLoadedGroupChats, so it never shows before the first fetch.
     */
    internal fun updateEmptyState() {
        aiPage?.let {
            val empty = adapter1.itemCount == 0 && !isLoading
            it.emptyAIHint.visibility = if (empty) View.VISIBLE else View.GONE
            it.createAiFromEmptyBtn.visibility = if (empty) View.VISIBLE else View.GONE
        }
        groupPage?.let {
            val empty = groupChatAdapter.isEmpty() && hasLoadedGroupChats && !isGroupChatLoading
            it.emptyGroupChatHint.visibility = if (empty) View.VISIBLE else View.GONE
            it.createGroupFromEmptyBtn.visibility = if (empty) View.VISIBLE else View.GONE
        }
    }

    /**
     * An AI or a group chat was created, edited or deleted: both lists reload when next shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAICreate(event: AICreate) {
        pendingAiRefresh = true
        // The group list is marked only once it has loaded; before that, its first selection loads
        // it anyway.
        pendingGroupChatRefresh = hasLoadedGroupChats
        // While hidden, the flags wait for onSupportVisible.
        if (isSupportVisible) {
            consumePendingAiRefresh()
            consumePendingGroupChatRefresh()
        }
    }

    private fun trackFeature(feature: String) {
        // Every entry reports the same event name, with the feature and the source me as
        // parameters.
        UmengAnalytics.trackEvent(
            requireContext(),
            "feature_click",
            mapOf("feature_name" to feature, "source" to "me")
        )
    }

    private fun openWebPage(url: String, title: String) {
        // WebViewActivity receives the address and the title in the webview_url and webview_title
        // extras.
        val intent = Intent(requireContext(), WebViewActivity::class.java)
        intent.putExtra("webview_url", url)
        intent.putExtra("webview_title", title)
        startActivity(intent)
    }

    private fun openMysteryBox() {
        // The request sends an empty BaseResponse as its body. Only the first notification's link
        // is opened, and nothing happens when it is blank or the fragment is no longer added.
        Req.post("/moneu/android/resource/notification", BaseResponse<String>(), object : Response<ResourceNotification>(requireContext()) {
            override fun success(t: ResourceNotification) {
                val link = t.data.notifications.firstOrNull()?.link.orEmpty()
                if (link.isNotEmpty() && isAdded) {
                    openWebPage(link, getString(R.string.localized_open_blind_box))
                }
            }

            override fun getType(): Type = object : TypeToken<ResourceNotification>() {}.type
        })
    }

    private fun openCreateAi() {
        trackFeature("create_ai")
        startActivity(Intent(requireContext(), AddAiActivity::class.java))
    }

    override fun onDestroyView() {
        // Paired with the registration in onViewCreated.
        EventBus.getDefault().unregister(this)
        aiListRequestGate.invalidate()
        groupChatRequestGate.invalidate()
        // Cleared so that requests issued from this view do not block loadMore and the
        // pending-refresh checks on the next view.
        isLoading = false
        isGroupChatLoading = false
        aiPage = null
        groupPage = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * The two pages under myContentTabs: my AIs and my group chats.
     */
    private inner class ContentPagerAdapter(
        private val preferences: SharedPreferencesUtil
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A fixed pair of pages; the view type equals the position, so each page gets its own
         * holder.
         */
        override fun getItemCount() = 2

        override fun getItemViewType(position: Int) = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val root = if (viewType == CONTENT_TAB_AI) {
                val page = PageMyAiWorksBinding.inflate(inflater, parent, false)
                page.myAiListRv.layoutManager = GridLayoutManager(parent.context, 2)
                page.myAiListRv.adapter = adapter1
                page.myAiListRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // The cast holds because GridLayoutManager extends LinearLayoutManager.
                        val lm = recyclerView.layoutManager as LinearLayoutManager
                        // The next page loads once the last visible row is within 3 of the end.
                        if (lm.childCount + lm.findFirstVisibleItemPosition() >= lm.itemCount - 3 && adapter1.itemCount > 0) {
                            // Example: 6 visible items from position 2 in a list of 10 give 8 ≥ 7
                            // and request the next page. loadMore itself skips the call while
                            // loading or when there are no more pages.
                            loadMore()
                        }
                    }
                })
                page.createAiFromEmptyBtn.setOnClickListener(MyFragmentUtilClickListener(this@MyFragment, preferences, 2))
                // Stored so updateEmptyState and requestAiFirstPage can reach the page's hint.
                aiPage = page
                page.root
            } else {
                val page = PageMyGroupChatsBinding.inflate(inflater, parent, false)
                page.myGroupChatListRv.layoutManager = GridLayoutManager(parent.context, 2)
                page.myGroupChatListRv.adapter = groupChatAdapter
                page.createGroupFromEmptyBtn.setOnClickListener(MyFragmentClickListener(this@MyFragment, 9))
                groupPage = page
                page.root
            }
            // ViewPager2 requires every page to fill it, hence MATCH_PARENT in both directions.
            root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A list loaded before this page existed gets its empty hint set now.
            updateEmptyState()
            return object : RecyclerView.ViewHolder(root) {}
        }

        /**
         * Nothing to bind: each page keeps its own list adapter.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
    }

    companion object {
        internal const val CONTENT_TAB_AI = 0
        internal const val CONTENT_TAB_GROUP = 1
        private const val GROUP_CHAT_PAGE_SIZE = 100

        @JvmStatic
        fun newInstance() = MyFragment()

        /** Avatar: edit my profile. */
        @JvmStatic
        fun onFirstEntryClick(fragment: MyFragment, view: View) {
            fragment.trackFeature("edit_profile")
            fragment.startActivity(Intent(fragment.requireContext(), ModifySelfActivity::class.java))
        }

        @JvmStatic
        fun onSecondEntryClick(fragment: MyFragment, view: View) {
            fragment.trackFeature("settings")
            fragment.startActivity(Intent(fragment.requireContext(), SettingActivity::class.java))
        }

        @JvmStatic
        fun onThirdEntryClick(fragment: MyFragment, view: View) {
            fragment.trackFeature("member_center")
            val intent = Intent(fragment.requireContext(), MemberCenterActivity::class.java)
            // memberLevel is passed as isMember, and is 0 while no profile has been rendered.
            intent.putExtra("isMember", fragment.profile?.memberLevel ?: 0)
            fragment.startActivity(intent)
        }

        @JvmStatic
        fun onFourthEntryClick(fragment: MyFragment, view: View) {
            fragment.trackFeature("points_center")
            val intent = Intent(fragment.requireContext(), PointsCenterActivity::class.java)
            // Points are passed only when a profile is known.
            fragment.profile?.let { intent.putExtra(PointsCenterActivity.EXTRA_POINTS, it.points) }
            fragment.startActivity(intent)
        }

        @JvmStatic
        fun onFifthEntryClick(fragment: MyFragment, view: View) {
            fragment.trackFeature("invite_reward")
            fragment.startActivity(Intent(fragment.requireContext(), InviteRewardActivity::class.java))
        }

        /** Online service: WebViewActivity hands this title to WeChat customer service. */
        @JvmStatic
        fun onSixthEntryClick(fragment: MyFragment, view: View) {
            fragment.trackFeature("online_service")
            fragment.openWebPage(
                SharedPreferencesUtil.getInstance().customerServiceUrl,
                fragment.getString(R.string.localized_online_customer_service)
            )
        }

        @JvmStatic
        fun onSeventhEntryClick(fragment: MyFragment, view: View) {
            fragment.trackFeature("mystery_box")
            fragment.openMysteryBox()
        }

        @JvmStatic
        fun onEighthEntryClick(fragment: MyFragment, view: View) {
            fragment.trackFeature("my_voice")
            fragment.startActivity(Intent(fragment.requireContext(), MyVoiceListActivity::class.java))
        }

        @JvmStatic
        fun onNinthEntryClick(fragment: MyFragment, view: View) {
            fragment.trackFeature("scan")
            // The scanner's result comes back through scanLauncher to onScanResult.
            fragment.scanLauncher.launch(Intent(fragment.requireContext(), CustomScanActivity::class.java))
        }

        /** The empty group-chat page: create a group chat. */
        @JvmStatic
        fun onTenthEntryClick(fragment: MyFragment, view: View) {
            fragment.trackFeature("create_group")
            fragment.startActivity(Intent(fragment.requireContext(), GroupChatEditActivity::class.java))
        }

        @JvmStatic
        fun onFirstPreferenceClick(fragment: MyFragment, preferences: SharedPreferencesUtil, view: View) {
            // Creating an AI runs through runWithIdentityAuthCheck with the authMeCreateAi
            // preference.
            fragment.requireContext().runWithIdentityAuthCheck(preferences.authMeCreateAi) { fragment.openCreateAi() }
        }

        @JvmStatic
        fun onSecondPreferenceClick(fragment: MyFragment, preferences: SharedPreferencesUtil, view: View) {
            fragment.trackFeature("exclusive_card")
            fragment.requireContext().runWithIdentityAuthCheck(preferences.authMeExclusiveAi, ExclusiveCardClickAction(fragment))
        }

        /** The empty AI page: create an AI. */
        @JvmStatic
        fun onThirdPreferenceClick(fragment: MyFragment, preferences: SharedPreferencesUtil, view: View) =
            onFirstPreferenceClick(fragment, preferences, view)

        /**
         * A scanned exclusive-card code (moneu://openapp?serialNum=…) opens the card.
         */
        @JvmStatic
        fun onScanResult(fragment: MyFragment, result: ActivityResult) {
            if (result.resultCode != Activity.RESULT_OK) return
            // Nothing opens unless the scanner returned RESULT_OK with a SCAN_RESULT string; any
            // such string is parsed into the intent's data as it is.
            val content = result.data?.getStringExtra("SCAN_RESULT") ?: return
            val intent = Intent(fragment.requireContext(), ExclusiveCardActivity::class.java)
            intent.data = Uri.parse(content)
            fragment.startActivity(intent)
        }
    }
}
