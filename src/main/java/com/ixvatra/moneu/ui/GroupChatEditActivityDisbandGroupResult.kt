/*
 * Dispatches a parsed BaseResult by code. Code 0 calls success with the result, 401 calls un401,
 * and any other code calls fail with the server message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal suspend fun groupChatEditActivityDisbandGroupResult(ret: BaseResult, callback: Response<*>) {
    when (ret.code) {
        0 -> (callback as Response<Any?>).success(ret)
        401 -> callback.un401(ret.message)
        else -> callback.fail(ret.message)
    }
}
