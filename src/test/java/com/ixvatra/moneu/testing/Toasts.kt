package com.ixvatra.moneu.testing

import android.widget.TextView
import com.ixvatra.moneu.R
import org.robolectric.shadows.ShadowToast

/** The text of the last CustomToast shown, or null when none was. */
fun lastToast(): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()
