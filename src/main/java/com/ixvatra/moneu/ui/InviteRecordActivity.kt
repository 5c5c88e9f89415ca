package com.ixvatra.moneu.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.InviteRecord
import com.ixvatra.moneu.data.InviteRecordListRequest
import com.ixvatra.moneu.data.InviteRecordListResponse
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.databinding.ActivityInviteRecordBinding
import com.ixvatra.moneu.databinding.ItemInviteRecordBinding
import java.lang.reflect.Type
import java.text.NumberFormat

/**
 * The friends the user invited, newest first, with the invite count and the points they earned.
 * Pull to refresh reloads the first page; scrolling to the end (or a first page that does not fill
 * the screen) loads the next one.
 */
class InviteRecordActivity : BaseActivity() {

    private val binding by lazy { ActivityInviteRecordBinding.inflate(layoutInflater) }

    private var currentPage = 1
    private var hasMore = true
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        binding.backBtn.setOnClickListener { onViewClicked(this, it) }
        val refreshListener = InviteRecordRefreshListener(this)
        binding.recordsSwipeRefresh.apply {
            setColorSchemeResources(R.color.app_brand_primary)
            setOnChildScrollUpCallback(refreshListener)
            setOnRefreshListener(refreshListener)
        }
        binding.recordsScroll.setOnScrollChangeListener { _: View, _: Int, _: Int, _: Int, _: Int ->
            if (!binding.recordsScroll.canScrollVertically(1)) loadPage(currentPage + 1)
        }
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        // One request at a time; past the last page only a refresh (page 1) asks again.
        if (loading || page > 1 && !hasMore) {
            if (page == 1) binding.recordsSwipeRefresh.isRefreshing = false
            return
        }
        loading = true
        val request = InviteRecordListRequest(pageInfo = PageInfo(currentPage = page, pageSize = PAGE_SIZE))
        Req.post("/moneu/android/user/invite/record/list", request, object : Response<InviteRecordListResponse>(this) {
            override fun getType(): Type {
                return object : TypeToken<InviteRecordListResponse>() {}.type
            }

            override fun success(t: InviteRecordListResponse) {
                loading = false
                binding.recordsSwipeRefresh.isRefreshing = false
                val data = t.data
                currentPage = page
                // A short page is the last one.
                hasMore = data.records.size >= PAGE_SIZE
                if (page == 1) binding.recordListContainer.removeAllViews()
                data.records.forEach(::addRecord)
                binding.recordsInviteCount.text = NumberFormat.getIntegerInstance().format(data.inviteCount)
                binding.recordsTotalRewardPoints.text = NumberFormat.getIntegerInstance().format(data.totalRewardPoints)
                val empty = binding.recordListContainer.childCount == 0
                binding.emptyRecords.visibility = if (empty) View.VISIBLE else View.GONE
                binding.recordListContainer.visibility = if (empty) View.GONE else View.VISIBLE
                // Rows that do not fill the screen give no scroll to page on, so the next page is
                // asked for once they are laid out.
                binding.recordsScroll.post {
                    if (hasMore && !loading && !binding.recordsScroll.canScrollVertically(1)) loadPage(currentPage + 1)
                }
            }

            override fun fail(msg: String) {
                super.fail(msg)
                loading = false
                binding.recordsSwipeRefresh.isRefreshing = false
            }
        })
    }

    private fun addRecord(record: InviteRecord) {
        val row = ItemInviteRecordBinding.inflate(layoutInflater, binding.recordListContainer, false)
        row.inviteeName.text = getString(R.string.invite_record_friend)
        row.inviteTime.text = record.inviteTime.orEmpty()
        row.rewardPoints.text = getString(
            R.string.invite_reward_points_format,
            NumberFormat.getIntegerInstance().format(record.rewardPoints)
        )
        Glide.with(this)
            .load(record.avatarUrl)
            .apply(RequestOptions.circleCropTransform())
            .placeholder(R.mipmap.icon_default_avatar)
            .into(row.avatar)
        binding.recordListContainer.addView(row.root)
    }

    companion object {
        private const val PAGE_SIZE = 10

        /** The list scrolls, not the refresh layout, while it is not at its top. */
        @JvmStatic
        fun canChildScrollUp(activity: InviteRecordActivity, parent: SwipeRefreshLayout, child: View?): Boolean {
            return activity.binding.recordsScroll.canScrollVertically(-1)
        }

        @JvmStatic
        fun refreshFirstPage(activity: InviteRecordActivity) {
            activity.loadPage(1)
        }

        @JvmStatic
        fun onViewClicked(activity: InviteRecordActivity, view: View) {
            if (view.id == R.id.backBtn) activity.finish()
        }
    }
}
