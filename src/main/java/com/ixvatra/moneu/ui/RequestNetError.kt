/*
 * Reports a failed request by showing the localized network-error toast, passing the callback
 * along to showToast.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.showToast

internal fun showRequestNetError(callback: Response) {
    showToast(App.instance, R.string.request_net_error_txt, callback)
}
