/*
 * Handles a successful delete-session response by removing the session with the constructor's
 * objectId from the local session store.
 */
package com.ixvatra.moneu.ui

import android.content.Context

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ChatSessionStore

/**
 * 删除会话请求的回调。
 * 成功后从会话缓存中移除该会话。
 */
internal class DeleteSessionCallback(
    private val fragment: MsgFragment,
    private val objectId: String,
    ctx: Context
) : Response<BaseResult>(ctx) {

    /**
     * requireContext throws if the fragment is detached when the response arrives.
     */
    override fun success(t: BaseResult) {
        ChatSessionStore.removeSession(fragment.requireContext(), objectId)
    }
}
