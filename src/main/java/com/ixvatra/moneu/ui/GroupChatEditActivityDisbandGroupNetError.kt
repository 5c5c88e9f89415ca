/*
 * Reports the generic network-error string through fail, without switching dispatchers itself.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

internal suspend fun groupChatEditActivityDisbandGroupNetError(callback: Response<*>) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
