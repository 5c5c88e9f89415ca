/*
 * Passes the localized network-error text to the callback's fail; callers choose the thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

internal suspend fun deleteMemoriesShowError(callback: Response<*>) {
    callback.fail(
        App.instance.getString(R.string.request_net_error_txt)
    )
}
