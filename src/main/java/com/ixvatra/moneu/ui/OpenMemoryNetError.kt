/*
 * Fails the callback with the app's network-error string; the collector uses this when parsing
 * fails.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.api.Response

fun showNetError(callback: Response<*>) {
    callback.fail(
        App.instance.getString(AppResources.string.request_net_error_txt)
    )
}
