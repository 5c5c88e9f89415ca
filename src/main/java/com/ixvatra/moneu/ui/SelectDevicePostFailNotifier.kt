/*
 * Reports the localized network error string through the callback's fail method.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

internal fun selectDevicePostFailNotifier(block: Response<*>) {
    val msg = App.instance.getString(R.string.request_net_error_txt)
    block.fail(msg)
}
