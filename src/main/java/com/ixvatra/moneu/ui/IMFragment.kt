package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.RemoteIMListAdapter
import com.ixvatra.moneu.databinding.FragmentMsgBinding
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration
import me.yokeyword.fragmentation.SupportFragment

/**
 * Shows the recent-contact list. IM observers and refreshes run only while the page is active,
 * started and has a view; losing any one of these unregisters the observers.
 */
class IMFragment : SupportFragment(){
    private var _binding : FragmentMsgBinding?= null
    private val binding get() = _binding!!
    var adapter1: RemoteIMListAdapter? = null
    private val refreshHandler = Handler(Looper.getMainLooper())
    private var isPageActive = false
    private var isStarted = false
    private var observersRegistered = false
    /**
     * A forced refresh asked for while a query is in flight is not started at once. It sets the
     * pending flag and runs once, after that query finishes.
     */
    private var isRecentContactsLoading = false
    private var refreshRecentContactsAfterCurrent = false
    /**
     * Stamped with elapsedRealtime on each successful query, so wall-clock changes do not affect
     * the cache age.
     */
    private var lastRecentContactsSuccessAtMs = 0L
    private val refreshRecentContactsRunnable = Runnable {
        requestRecentContactsRefresh(forceRefresh = true)
    }

    private val msgStatusObserver = Observer<IMMessage> { }

    private val receiveMessageObserver = Observer<MutableList<IMMessage>> { messages ->
        if (messages.any { !TextUtils.isEmpty(it.content) }) {
            scheduleRecentContactsRefresh()
        }
    }

    private val recentContactChangeObserver = Observer<MutableList<RecentContact>> {
        scheduleRecentContactsRefresh()
    }

    private val recentContactDeleteObserver = Observer<RecentContact> {
        scheduleRecentContactsRefresh()
    }

    companion object{
        @JvmStatic
        fun newInstance() : IMFragment {
            val arg = Bundle()
            val fragment = IMFragment()
            fragment.arguments = arg
            return fragment
        }
        /**
         * A burst of events within 250 ms of each other collapses into one query.
         */
        private const val CONTACT_REFRESH_DEBOUNCE_MS = 250L
        /**
         * Non-forced refreshes within 30 s of the last success are skipped.
         */
        private const val CONTACT_CACHE_TTL_MS = 30_000L
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentMsgBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        unregisterImObservers()
        // The posted runnable must not fire after the binding is cleared. Resetting the timestamp
        // lets the next view load at once, not hit the 30 s cache.
        refreshHandler.removeCallbacks(refreshRecentContactsRunnable)
        refreshRecentContactsAfterCurrent = false
        lastRecentContactsSuccessAtMs = 0L
        adapter1 = null
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
        updatePageObservation()
    }

    override fun onStop() {
        isStarted = false
        refreshHandler.removeCallbacks(refreshRecentContactsRunnable)
        unregisterImObservers()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.startRemoteInteraction.setOnClickListener{startActivity(Intent(requireContext(), HomeRemoteControlActivity::class.java))}
        binding.startSecretRemoteInteraction.setOnClickListener{
            if (App.isMember){
                if (SharedPreferencesUtil.getInstance().getUserGender().isNotEmpty()) {
                    startActivity(Intent(requireContext(), MimiRemoteActivity::class.java))
                } else {
                    CustomToast.show(requireContext(), getString(R.string.localized_set_gender_first))
                    startActivity(Intent(requireContext(), ModifySelfActivity::class.java))
                }
            } else {
                CustomToast.show(requireContext(), getString(R.string.localized_member_only_feature))
            }
        }
        adapter1 = RemoteIMListAdapter(ArrayList())
        binding.msgListRv.apply {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            addItemDecoration(
                VerticalSpaceItemDecoration(
                    DensityUtil.dip2px(this@IMFragment.context, 6f),
                    DensityUtil.dip2px(this@IMFragment.context, 112f),
                )
            )
            adapter = adapter1
        }
        adapter1!!.setOnItemClick(object : RemoteIMListAdapter.OnItemClick {
            override fun handleItemClick(view: View?, item: RecentContact?) {
                if(item == null) return
                startActivity(Intent(requireContext(), RemoteMsgActivity::class.java).apply {
                    putExtra("fromAccount",item.contactId)
                    putExtra("isSecret", SharedPreferencesUtil.getInstance().isSecret(item.contactId))
                    putExtra("fromPage",1)
                })
                // The unread count is cleared only after the chat screen is started.
                clearReadCount(item)
            }

            override fun handleLongItemClick(view: View?, item: RecentContact?) {
                BottomSheetUtils.showBottomSheet(requireContext(), getString(R.string.localized_delete_session_title), getString(R.string.localized_delete_remote_contact_confirm), object : BottomSheetUtils.OnButtonClickListener {
                    override fun onAgreeClick() {
                        deleteSession(item!!)
                    }

                    override fun onCancelClick() {

                    }

                })
            }

        })
        binding.AddToAiBtn.setOnClickListener{ startActivity(Intent(requireContext(), AddAiActivity::class.java))}
        updatePageObservation()
    }

    fun setPageActive(isPageActive: Boolean) {
        // Repeated calls with the same value do nothing. Without a view, onViewCreated applies the
        // state later.
        if (this.isPageActive == isPageActive) return
        this.isPageActive = isPageActive
        if (_binding == null) return
        updatePageObservation()
    }

    private fun updatePageObservation() {
        if (isPageActive && isStarted && _binding != null) {
            registerImObservers()
            requestRecentContactsRefresh(forceRefresh = false)
        } else {
            refreshHandler.removeCallbacks(refreshRecentContactsRunnable)
            unregisterImObservers()
        }
    }

    private fun registerImObservers() {
        // The flag keeps register and unregister paired, so each observer is added at most once
        // and removed only if added.
        if (observersRegistered) return
        val msgServiceObserve = NIMClient.getService(MsgServiceObserve::class.java)
        msgServiceObserve.observeMsgStatus(msgStatusObserver, true)
        msgServiceObserve.observeReceiveMessage(receiveMessageObserver, true)
        msgServiceObserve.observeRecentContact(recentContactChangeObserver, true)
        msgServiceObserve.observeRecentContactDeleted(recentContactDeleteObserver, true)
        observersRegistered = true
    }

    private fun unregisterImObservers() {
        if (!observersRegistered) return
        val msgServiceObserve = NIMClient.getService(MsgServiceObserve::class.java)
        msgServiceObserve.observeMsgStatus(msgStatusObserver, false)
        msgServiceObserve.observeReceiveMessage(receiveMessageObserver, false)
        msgServiceObserve.observeRecentContact(recentContactChangeObserver, false)
        msgServiceObserve.observeRecentContactDeleted(recentContactDeleteObserver, false)
        observersRegistered = false
    }

    private fun requestRecentContactsRefresh(forceRefresh: Boolean) {
        if (!isAdded || _binding == null || !isPageActive) return
        // Example: last success at 100000 ms and a request at 120000 ms gives 20000 < 30000, so it
        // is skipped. At 131000 ms it loads.
        if (!forceRefresh && SystemClock.elapsedRealtime() - lastRecentContactsSuccessAtMs < CONTACT_CACHE_TTL_MS) {
            return
        }
        // Non-forced requests are dropped while loading. Forced ones are queued, and several
        // collapse into one.
        if (isRecentContactsLoading) {
            if (forceRefresh) {
                refreshRecentContactsAfterCurrent = true
            }
            return
        }
        loadChatSession()
    }

    private fun scheduleRecentContactsRefresh() {
        if (!isPageActive || _binding == null) return
        // Removing first restarts the delay, so each new event pushes the query 250 ms further
        // out.
        refreshHandler.removeCallbacks(refreshRecentContactsRunnable)
        refreshHandler.postDelayed(refreshRecentContactsRunnable, CONTACT_REFRESH_DEBOUNCE_MS)
    }

    private fun consumePendingRecentContactsRefresh() {
        if (!refreshRecentContactsAfterCurrent) return
        // Cleared before requesting so the queued refresh runs once. The loading flag is already
        // false, so it reaches loadChatSession.
        refreshRecentContactsAfterCurrent = false
        requestRecentContactsRefresh(forceRefresh = true)
    }


    private fun loadChatSession(){
        isRecentContactsLoading = true
        NIMClient.getService(MsgService::class.java).queryRecentContacts().setCallback(object : RequestCallback<MutableList<RecentContact>> {
            override fun onSuccess(recentContact: MutableList<RecentContact>?) {
                // Every callback clears the loading flag before consuming the pending request, or
                // the queued refresh would be dropped again.
                isRecentContactsLoading = false
                lastRecentContactsSuccessAtMs = SystemClock.elapsedRealtime()
                val result: List<RecentContact> = recentContact ?: emptyList()
                // The view is gone: the UI is not touched. The pending request then returns early,
                // because the binding is null.
                if (!isAdded || _binding == null) {
                    consumePendingRecentContactsRefresh()
                    return
                }
                adapter1?.setMsgs(result)
                if(result.isNotEmpty()){
                    binding.emptyView.visibility = View.GONE
                }else{
                    binding.emptyView.visibility = View.VISIBLE
                    binding.emptyDesTv.setText(getString(R.string.tap_remote_to_chat))
                    // Nothing in this method makes the button visible again when the list later
                    // fills.
                    binding.AddToAiBtn.setVisibility(View.GONE)
                }
                consumePendingRecentContactsRefresh()
            }

            override fun onFailed(code: Int) {
                isRecentContactsLoading = false
                Log.e("onFailed", code.toString())
                consumePendingRecentContactsRefresh()
            }

            override fun onException(exception: Throwable) {
                isRecentContactsLoading = false
                consumePendingRecentContactsRefresh()
            }

        })


    }


    fun deleteSession(recent: RecentContact){
        NIMClient.getService(MsgService::class.java).deleteRecentContact(recent)
        // If a query is already running, this forced refresh is queued and runs after it.
        requestRecentContactsRefresh(forceRefresh = true)
    }

    private fun clearReadCount(recent: RecentContact){
        NIMClient.getService(MsgService::class.java).clearUnreadCount(recent.contactId,recent.sessionType).setCallback(object : RequestCallback<Void>{
            override fun onSuccess(param: Void?) {}
            override fun onFailed(code: Int) {}
            override fun onException(exception: Throwable) {
                exception.toString()
            }
        })
    }
}
