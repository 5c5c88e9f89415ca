/*
 * One-shot layout callback: after the view's first global layout pass, it unregisters itself and
 * has the fragment set its slider positions.
 */
package com.ixvatra.moneu.ui

import android.view.View
import android.view.ViewTreeObserver

class GlobalLayoutListener(
    private val view: View,
    private val fragment: ControlModeFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed before acting, so later layout passes do not reset the sliders again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.initializeSliderPositions()
    }
}
