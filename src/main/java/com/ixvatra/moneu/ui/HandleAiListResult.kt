/*
 * Maps a parsed result's code to a callback: 0 succeeds, 401 signals unauthorized, and any other
 * code fails with the server message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal suspend fun <T : BaseResult> handleAiListResult(ret: T, callback: Response<T>) {
    if (ret.code == 0) {
        callback.success(ret)
    } else if (ret.code == 401) {
        callback.un401(ret.message)
    } else {
        callback.fail(ret.message)
    }
}
