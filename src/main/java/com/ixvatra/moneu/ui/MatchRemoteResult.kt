/*
 * Maps a parsed result's code to the callback. Code 0 passes the whole result to success, 401
 * calls un401, and any other code calls fail with the server message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal fun matchRemoteResult(
    ret: BaseResult,
    callback: Response<*>,
) {
    when (ret.code) {
        0 -> (callback as Response<Any?>).success(ret)
        401 -> callback.un401(ret.message)
        else -> callback.fail(ret.message)
    }
}
