/*
 * Handles the group chat list response for MyFragment. Each result is dropped unless its requestId
 * is still the latest in the fragment's request gate. An accepted result clears the loading flag,
 * and on success it also submits the entries and refreshes the empty state on tab 1. Both paths
 * then call consumePendingGroupChatRefresh.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.StoryListResponse
import java.lang.reflect.Type

internal class GroupChatLoadCallback(
    private val fragment: MyFragment,
    private val requestId: Long,
    context: Context,
) : Response<StoryListResponse>(context) {
    override fun success(t: StoryListResponse) {
        // A reply from an older request returns here before touching any fragment state, so it
        // cannot overwrite a newer list.
        if (!fragment.groupChatRequestGate.isLatest(requestId)) return
        fragment.isGroupChatLoading = false
        fragment.hasLoadedGroupChats = true
        // These flags are set before the view check below, so they are recorded even when the
        // fragment is detached or its binding is null.
        fragment.lastGroupChatSuccessAtMs = SystemClock.elapsedRealtime()
        if (!fragment.isAdded || fragment._binding == null) return
        fragment.groupChatAdapter.submitList(t.data.entries)
        // Tab 1 shows the group chat list
        if (fragment.selectedContentTab == 1) {
            fragment.updateEmptyState()
        }
        Log.d("MyFragment", "AI群聊加载成功：${t.data.entries.size}条")
        fragment.consumePendingGroupChatRefresh()
    }

    override fun fail(msg: String) {
        if (!fragment.groupChatRequestGate.isLatest(requestId)) return
        super.fail(msg)
        fragment.isGroupChatLoading = false
        if (fragment.isAdded && fragment.selectedContentTab == 1) {
            fragment.updateEmptyState()
        }
        Log.e("MyFragment", "AI群聊加载失败：$msg")
        fragment.consumePendingGroupChatRefresh()
    }

    override fun getType(): Type = object : TypeToken<StoryListResponse>() {}.type
}
