/*
 * Puts the re-edited text back into the message field with the cursor at its end, gives the field
 * focus, and then opens the soft keyboard.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * 描述：编辑功能回调
 */
private val showSoftKeyboard: MsgActivity.() -> Unit = {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(binding.msgContentEt, InputMethodManager.SHOW_IMPLICIT)
}

internal class ReeditTextHandler(private val msgActivity: MsgActivity) : (String) -> Unit {
    override fun invoke(reeditText: String) {
        msgActivity.binding.msgContentEt.setText(reeditText)
        msgActivity.binding.msgContentEt.setSelection(reeditText.length)
        msgActivity.binding.msgContentEt.requestFocus()
        // The keyboard request is posted so it runs after the focus request, because showSoftInput
        // needs a focused view.
        msgActivity.binding.msgContentEt.post {
            msgActivity.showSoftKeyboard()
        }
    }
}
