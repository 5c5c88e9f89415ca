/*
 * Fails the callback with the app's localized network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

fun reportNetError(callback: Response) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
