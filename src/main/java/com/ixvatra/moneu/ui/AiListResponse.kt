/*
 * Applies the result of one AI list page request to AiFragment, writing items, paging state and
 * load time back into it. Both success and fail first check the fragment's request gate, so only
 * the newest request's result is applied. Each then clears activeListLoadAction and calls
 * finishListLoad to end the load.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.os.SystemClock
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.AiObject
import com.ixvatra.moneu.utils.CustomToast
import java.lang.reflect.Type

/**
 * Response callback for the paged AI list request.
 */
internal class AiListResponse(
    private val safeContext: Context,
    private val fragment: AiFragment,
    private val requestId: Long,
    private val action: AiFragment.AiListLoadAction,
    private val page: Int
) : Response<AiObject>(safeContext) {

    override fun success(t: AiObject) {
        // On success, results are also dropped once the fragment is detached or its binding is
        // gone, because the adapters are written next.
        if (!fragment.aiListRequestGate.isLatest(requestId) || !fragment.isAdded || fragment._binding == null) {
            return
        }
        val items = t.data.objects
        // A full page means more may follow: with pageSize 20, 20 items set hasMore and 19 clear
        // it.
        fragment.hasMore = items.size >= fragment.pageSize
        when (action) {
            AiFragment.AiListLoadAction.APPEND -> {
                fragment.videoAdapter.addData(items)
                fragment.gridAdapter.addData(items)
            }

            AiFragment.AiListLoadAction.INITIAL,
            AiFragment.AiListLoadAction.REFRESH -> {
                fragment.videoAdapter.updateData(items)
                fragment.gridAdapter.updateData(items)
            }

            else -> Unit
        }
        fragment.currentPage = page
        fragment.lastSuccessfulLoadAtMs = SystemClock.elapsedRealtime()
        fragment.activeListLoadAction = null
        fragment.updateEmptyState(false)
        fragment.finishListLoad(
            action,
            action == AiFragment.AiListLoadAction.REFRESH
        )
    }

    override fun fail(msg: String) {
        if (!fragment.aiListRequestGate.isLatest(requestId)) {
            return
        }
        fragment.activeListLoadAction = null
        if (fragment.isAdded) {
            CustomToast.show(safeContext, fragment.getString(R.string.data_load_failed_text, msg))
        }
        // The empty state is shown only if nothing was loaded before this failure.
        fragment.updateEmptyState(fragment.videoAdapter.itemCount == 0)
        fragment.finishListLoad(action, false)
    }

    override fun getType(): Type = object : TypeToken<AiObject>() {}.type
}
