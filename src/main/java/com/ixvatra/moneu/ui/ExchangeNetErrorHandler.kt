/*
 * Reports a failed request to the callback using the app's generic network-error string resource.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

fun<T : BaseResult> exchangeNetError(callback: Response<T>) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
