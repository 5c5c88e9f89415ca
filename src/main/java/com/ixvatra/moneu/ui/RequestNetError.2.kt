/*
 * Shows the request_net_error_txt message through showNetError and passes it the app instance.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

internal fun showRequestNetError(callback: Response) {
    showNetError(App.instance, R.string.request_net_error_txt, "getString(...)", callback)
}
