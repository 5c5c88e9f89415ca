/*
 * Passes the generic network-error string to the callback's fail method.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response

fun reportRequestNetError(callback: Response<*>) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
