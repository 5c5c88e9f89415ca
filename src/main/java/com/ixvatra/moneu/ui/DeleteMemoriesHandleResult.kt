/*
 * Dispatches a parsed result by code: 0 sends the whole result to success, 401 sends its message
 * to un401, and any other code sends its message to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal suspend fun handleResult(
    ret: BaseResult,
    callback: Response
) {
    when (ret.code) {
        0 -> {
            callback.success(ret)
        }

        401 -> {
            callback.un401(ret.message)
        }

        else -> {
            callback.fail(ret.message)
        }
    }
}
