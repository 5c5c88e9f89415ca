/*
 * Fails the callback with the app's localized network-error text, read from the application
 * instance.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

/**
 * 网络错误显示
 */
internal fun showOpenMemoryNetError(callback: Response<*>) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
