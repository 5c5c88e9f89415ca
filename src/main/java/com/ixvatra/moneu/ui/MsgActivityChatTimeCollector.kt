/*
 * Writes each String value emitted by a flow into the activity's chatTimeAllTv text view.
 */
package com.ixvatra.moneu.ui

import kotlinx.coroutines.flow.FlowCollector

private class MsgActivityChatTimeCollector(val mMsgActivity: MsgActivity) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        mMsgActivity.binding.chatTimeAllTv.text = value
    }
}
