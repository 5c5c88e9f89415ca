/*
 * Maps a saveDiy exception to the callback: unauthorized errors go to un401, and all others go to
 * fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

/**
 * 在主线程把 savediy 异常反馈给调用方。
 */
internal fun reportSaveDiyError(e: Throwable, callback: Response<*>) {
    when (e) {
        is UnauthorizedException -> callback.un401("")
        else -> {
            // Any message containing 401, such as "HTTP 401", is also treated as unauthorized.
            if ((e.message ?: "").contains("401")) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
