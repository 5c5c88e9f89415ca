/*
 * Passes each applied edit of the message field to MsgActivity, which refreshes the input actions
 * and the mention popup and then resizes the input.
 */
package com.ixvatra.moneu.ui

import android.text.Editable
import android.text.TextWatcher

/**
 * 描述：监听输入框输入事件
 */
class MsgTextWatcher(private val msgActivity: MsgActivity) : TextWatcher {
    /**
     * The two pre-apply hooks do nothing, so all work happens after the edit.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
    override fun afterTextChanged(s: Editable) {
        msgActivity.updateInputActionVisibility()
        msgActivity.updateGroupMentionPopup(s)
        // 等输入框完成布局后再调整高度
        msgActivity.binding.msgContentEt.post {
            msgActivity.updateInputViewHeight()
        }
    }
}
