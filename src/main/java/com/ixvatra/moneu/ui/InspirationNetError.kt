package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.inspirationNetError(callback: Response) {
    // Always shows the generic network error text, whatever the actual failure was.
    showNetError(
        ctx = App.instance,
        errMessage = App.instance.getString(R.string.request_net_error_txt),
        callback = callback
    )
}
