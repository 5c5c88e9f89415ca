/*
 * Sends the localized network-error text to the callback's onFailure.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

internal fun showRequestNetError(callback: Response) {
    callback.onFailure(App.instance.getString(R.string.request_net_error_txt))
}
