/*
 * Reports the generic network error string through callback.fail; the collector uses it when a
 * body cannot be parsed.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

internal class  ChatVersionNetErrorToast(val callback: Response<*>){
    operator fun invoke()
    {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
