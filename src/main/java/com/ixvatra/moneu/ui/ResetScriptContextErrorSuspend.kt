/*
 * Reports a network failure to the callback with the request-error string from the application
 * resources.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

class ResetScriptContextErrorSuspend(
    private val callback: Response<*>
) {
    fun reportNetError() {
        callback.fail(App.instance.getString(R.string.request_net_error_txt));
    }
}
