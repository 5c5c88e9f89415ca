/*
 * Watches the message input and, after each edit, shows the AI and parentheses buttons only while
 * the field holds text, then has the activity recompute the input view height.
 */
package com.ixvatra.moneu.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class RemoteMsgActivityInputWatcher(private val activity: RemoteMsgActivity) : TextWatcher {
    companion object {
        fun refreshInputHeight(activity: RemoteMsgActivity) {
            activity.updateRemoteInputViewHeight()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {
        android.util.Log.d("EditText", "Content changed: $s")
        // Any character, even a single space, counts as text and shows both buttons.
        val hasText = s.toString().isNotEmpty()
        activity.binding.inputAiBtn.visibility = if (hasText) View.VISIBLE else View.GONE
        activity.binding.btnParentheses.visibility = if (hasText) View.VISIBLE else View.GONE
        // Posting runs the height refresh on a later UI-thread turn instead of inside the
        // text-change dispatch.
        activity.binding.msgContentEt.post { refreshInputHeight(activity) }
    }
}
