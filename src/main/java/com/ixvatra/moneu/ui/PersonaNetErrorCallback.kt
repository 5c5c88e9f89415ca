/*
 * Reports the generic network-error string through fail, whatever the cause of the failure.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response

class PersonaNetErrorCallback(private val callback: Response<*>) {

    fun run() {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
