/*
 * Sends a parsed result to the callback according to its code.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal fun deliverResult(ret: BaseResult, callback: Response) {
    // 0 succeeds, 401 means unauthorized, and anything else fails.
    when (ret.code) {
        0 -> callback.success(ret)
        401 -> callback.un401(ret.message)
        else -> callback.fail(ret.message)
    }
}
