/*
 * Turns a request failure into one callback call: authorization failures go to un401 and all other
 * failures go to fail with the network-error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

/**
 * 处理请求的异常
 * @param maybeError 异常
 * @param callback 回调
 */
fun loadBannerHandleError(maybeError: Throwable, callback: Response<*>) {
    when(maybeError) {
        is UnauthorizedException -> {
            callback.un401("")
        }
        else -> {
            // Any exception whose message contains "401" anywhere is also treated as unauthorized.
            if (maybeError.message?.contains("401") == true){
                callback.un401("")
            }else{
                callback.fail(App.instance.getString(AppResources.string.request_net_error_txt))
            }
        }
    }
}
