/*
 * No-argument callback that makes the held activity show its pending-box popup.
 */
package com.ixvatra.moneu

class CommonLinksSuccessCallback(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        activity.showPendingBoxPopup()
    }
}
