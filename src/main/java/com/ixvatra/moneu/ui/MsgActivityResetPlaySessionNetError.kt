/*
 * Fails the callback with the localized network error text, on the calling thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

internal suspend fun MsgActivity.showResetPlaySessionNetError(callback: Response<*>) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
