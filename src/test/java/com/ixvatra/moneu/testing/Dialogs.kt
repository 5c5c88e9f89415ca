package com.ixvatra.moneu.testing

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog

/** The dialog shown last (bottom sheets, alerts), or a failure when none shows. */
fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: error("no dialog shows")

/** Taps the view that shows [text] in the dialog shown last. */
fun tapInDialog(text: String) {
    val view = findByText(latestDialog().window!!.decorView, text) ?: error("no \"$text\" in the dialog")
    view.performClick()
}

/** Taps the view with [id] in the dialog shown last. */
fun tapInDialog(id: Int) {
    latestDialog().window!!.decorView.findViewById<View>(id).performClick()
}

private fun findByText(view: View, text: String): View? = when {
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findByText(view.getChildAt(it), text) }
    else -> null
}
