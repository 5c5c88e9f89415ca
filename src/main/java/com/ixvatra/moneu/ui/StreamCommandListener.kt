/*
 * Receives parsed stream events: text chunks are appended on the UI thread to both the accumulated
 * message and the adapter's bubble for dialogueId, while commands and errors are only logged.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.utils.MuCmdStreamProcessor

/** mu_cmd parsing listener: append text chunks to bubble + scroll to bottom. */
class StreamCommandListener(
    private val activity: MsgActivity,
    private val displayedMessage: StringBuilder,
    private val dialogueId: String,
) : MuCmdStreamProcessor.OnMuCmdListener {
    override fun onTextReceived(text: String) {
        activity.runOnUiThread {
            // 追加到气泡显示
            displayedMessage.append(text)
            // 立即更新 UI（逐字显示）- 使用增量追加
            val adapter = activity.aiMsgAdapter
            // If the adapter is not set yet, the chunk is still kept in displayedMessage but not
            // shown.
            if (adapter != null) {
                adapter.appendStreamText(dialogueId, text)
            }
            // 新内容到达后滚到底部
            activity.scrollToBottom()
        }
    }

    override fun onCmdReceived(cmdContent: String) {
        Log.d("MsgActivity", "Stream command: $cmdContent")
    }

    override fun onError(e: Exception) {
        Log.e("MsgActivity", "Stream parse error", e)
    }
}
