/*
 * Reports an unparseable response to the callback as the generic network-error text from app
 * resources.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

class UpdateSessionTopStateParseFailed(private val callback: Response<BaseResult>) {
    operator fun invoke() {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
