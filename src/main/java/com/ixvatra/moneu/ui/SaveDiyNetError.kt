/*
 * Reports a failure to the callback with the app's generic network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

/**
 * 通知调用方发生网络错误。
 */
internal fun showSaveDiyNetError(callback: Response<*>) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
