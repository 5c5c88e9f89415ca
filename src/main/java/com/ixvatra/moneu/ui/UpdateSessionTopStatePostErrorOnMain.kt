/*
 * Classifies a request error: UnauthorizedException, or a message containing "401", goes to un401;
 * anything else goes to fail with the network-error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult

class UpdateSessionTopStatePostErrorOnMain(private val e1: Throwable, private val callback: Response<BaseResult>) {
    operator fun invoke() {
        // The match is case-sensitive, and a null message counts as non-401.
        if (e1 !is UnauthorizedException && e1.message?.contains(
                "401", ignoreCase = false
            ) != true
        ) {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        } else {
            //401意味着token失效
            callback.un401("")
        }
    }
}
