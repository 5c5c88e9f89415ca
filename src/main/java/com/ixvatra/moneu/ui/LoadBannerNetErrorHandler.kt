/*
 * Reports a network failure by calling fail on the callback with the localized network-error
 * string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.api.Response

/**
 * 处理网络哦异常
 * @param callback 回调
 */
fun loadBannerNetError(callback: Response<*>) {
    callback.fail(App.instance.getString(AppResources.string.request_net_error_txt))
}
