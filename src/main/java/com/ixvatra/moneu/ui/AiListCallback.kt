/*
 * Applies the reply to one page request for my AI list to MyFragment's paging state. A reply whose
 * request id is no longer the gate's latest changes nothing, so only the newest request can touch
 * the list, the loading flag or the page counter.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.os.SystemClock
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.AiObject
import java.lang.reflect.Type

class AiListCallback(
    private val fragment: MyFragment,
    private val requestId: Long,
    private val page: Int,
    context: Context,
) : Response<AiObject>(context) {
    override fun getType(): Type = object : TypeToken<AiObject>() {}.type

    override fun success(t: AiObject) {
        if (!fragment.aiListRequestGate.isLatest(requestId)) return

        fragment.isLoading = false
        if (!fragment.isAdded || fragment._binding == null) {
            return
        }
        val objects = t.data.objects
        // With pageSize 10, a reply of 7 sets hasMore false and loadMore stops.
        fragment.hasMore = objects.size >= fragment.pageSize
        if (page == 1) {
            fragment.adapter1.setMsgs(objects.toMutableList())
        } else {
            fragment.adapter1.msgs.addAll(objects)
        }
        fragment.adapter1.notifyDataSetChanged()
        fragment.currentPage = page
        fragment.lastAiListSuccessAtMs = SystemClock.elapsedRealtime()
        if (fragment.selectedContentTab == 0) {
            fragment.updateEmptyState()
        }
        fragment.consumePendingAiRefresh()
    }

    override fun fail(msg: String) {
        if (!fragment.aiListRequestGate.isLatest(requestId)) return

        super.fail(msg)
        fragment.isLoading = false
        // A failed page 3 leaves currentPage at 2, so the next loadMore asks for page 3 again.
        fragment.currentPage = page - 1
        fragment.consumePendingAiRefresh()
    }
}
