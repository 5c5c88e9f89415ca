/*
 * Fails the callback with the localized network-error message from the app's string resources.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response

class BoxNetErrorReporter(
    private val callback: Response<*>
) {

    fun invoke() {
        val errorMessage = App.instance.getString(R.string.request_net_error_txt)
        callback.fail(errorMessage)
    }

}
