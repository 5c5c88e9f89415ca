/*
 * Sends the generic network-error string to the callback's fail handler.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

// 主线程执行回调
internal fun reportNetError(callback: Response<*>) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
