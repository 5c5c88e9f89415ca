/*
 * Launches two child coroutines in the receiver scope and returns without waiting for them. One
 * copies store state into the fragment and its adapter. The other turns store errors into toasts.
 */
package com.ixvatra.moneu.ui

import android.view.View

import com.ixvatra.moneu.adapter.ChatSessionListAdapter
import com.ixvatra.moneu.data.ChatSessionStore
import com.ixvatra.moneu.utils.CustomToast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 订阅会话列表缓存：缓存的 records / isLoading 变化 → 重新构建聊天列表 / 控制 骨架屏 & 空态显隐 & 下拉刷新活动态；
 * 订阅错误事件显示 Toast。
 */
internal suspend fun CoroutineScope.observeSessionState(
    fragment: MsgFragment,
    localAdapter: ChatSessionListAdapter
) {
    launch {
        // The records are stored on the fragment before buildDisplayEntries runs, so the rebuilt
        // list reflects the latest snapshot.
        ChatSessionStore.state.collect { state ->
            fragment.sessionRecords = state.records
            // 缓存变化即重新构建聊天列表
            localAdapter.msgs = fragment.buildDisplayEntries()
            // 骨架屏仅在加载中、尚未加载过且缓存无数据时显示
            fragment.setSkeletonVisible(state.isLoading && !state.hasLoaded && state.records.isEmpty())
            // 隐藏空态视图
            fragment.binding.emptyView.visibility = View.GONE
            // 用户下拉刷新且加载结束后，停止下拉刷新动画
            if (fragment.userRefreshInProgress && !state.isLoading) {
                // The flag is cleared so the spinner is stopped only once per user refresh, not on
                // every later idle emission.
                fragment.userRefreshInProgress = false
                fragment.binding.sessionSwipeRefresh.isRefreshing = false
            }
        }
    }
    launch {
        // Blank messages are dropped, so an empty string never shows a toast.
        ChatSessionStore.errors.collect { msg ->
            if (msg.isNotBlank()) CustomToast.show(fragment.requireContext(), msg)
        }
    }
}
