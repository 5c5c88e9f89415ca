/*
 * Marks one chat session as read and broadcasts the resulting unread count when it is positive. It
 * then opens MsgActivity through the fragment's chatDetailLauncher, passing the session's fields
 * as intent extras. The class implements () -> Unit, so callers run it by invoking the instance as
 * a function.
 */
package com.ixvatra.moneu.ui

import android.content.Intent

import com.ixvatra.moneu.data.ChatSessionRecord
import com.ixvatra.moneu.data.ChatSessionStore
import com.ixvatra.moneu.event.UpdateMsgUnreadEvent
import org.greenrobot.eventbus.EventBus

/**
 * 打开单个会话。
 *
 * 行为：先通过 [ChatSessionStore.markRead] 把会话标记为已读，清掉了未读数时广播 [UpdateMsgUnreadEvent]，
 * 然后跳 [MsgActivity]，关键字段塞到 intent：
 *  - objectId：会话的 targetId
 *  - name / avatar：会话对端名称与头像（来自会话记录的 targetName/targetAvatar）
 *  - chatType / version / isGroupChat：chatType 为 2 时是群聊
 *  - analytics_entry_source：入口来源，固定为 message_list
 *  - TO_AI_CENTER_TYPE：固定为 1
 */
internal class ChatDetailOpener(
    private val fragment: MsgFragment,
    private val botData: ChatSessionRecord
) : () -> Unit {
    override operator fun invoke() {
        // markRead returns a count. Only a value above zero is posted, so a result of 0 sends no
        // UpdateMsgUnreadEvent.
        val newUnread = ChatSessionStore.markRead(fragment.requireContext(), botData.targetId)
        if (newUnread > 0) EventBus.getDefault().post(UpdateMsgUnreadEvent(false, newUnread))
        // isGroupChat is derived from chatType: 2 gives true and any other value gives false.
        fragment.chatDetailLauncher.launch(
            Intent(fragment.requireContext(), MsgActivity::class.java)
                .putExtra("objectId", botData.targetId)
                .putExtra("name", botData.targetName)
                .putExtra("avatar", botData.targetAvatar)
                .putExtra("chatType", botData.chatType)
                .putExtra("version", botData.version)
                .putExtra("isGroupChat", botData.chatType == 2)
                .putExtra("analytics_entry_source", "message_list")
                .putExtra("TO_AI_CENTER_TYPE", 1)
        )
    }
}
