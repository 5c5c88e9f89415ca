/*
 * Maps a failed payment request to the callback. An UnauthorizedException, or any error whose
 * message contains "401", calls un401 with an empty message. Every other error reports the
 * localized network error through fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

class PayErrorHandler(
    private val error: Throwable,
    private val callback: Response<*>
) {
    fun run() {
        when (error) {
            is UnauthorizedException -> {
                callback.un401("")
            }
            else -> {
                // A null message becomes empty, so it falls through to the network-error branch; a
                // message such as "HTTP 401" takes the unauthorized path.
                val errorMsg = error.message ?: ""
                if (errorMsg.contains("401")) {
                    callback.un401("")
                }else{
                    // 网络错误
                    val netError = App.instance.getString(R.string.request_net_error_txt)
                    callback.fail(netError)
                }
            }
        }
    }
}
