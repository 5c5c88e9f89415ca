/*
 * Fails the callback with the app's request_net_error_txt string resource.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R

/**
 * === 通知网络错误 ===
 */
fun notifyNetworkError(
    callback: com.ixvatra.moneu.api.Response<*>
){
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
