/*
 * Sends the localized network-error string to the callback's fail handler.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

internal fun reportNetError(callback: Response<*>) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
