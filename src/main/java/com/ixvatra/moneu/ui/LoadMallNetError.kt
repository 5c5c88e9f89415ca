/*
 * Reports the generic network error string to the callback; callers switch to the main thread
 * first.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

/** 切回主线程后上报「网络异常」。 */
internal fun netErrorOnMain(callback: Response<*>) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
