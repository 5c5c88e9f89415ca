/*
 * Dispatches a parsed result by code: 0 calls success with the whole result, 401 calls un401, and
 * other codes call fail, each of the last two passing the result message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

class DeleteMemoryResultHandler(
    private val result: BaseResult,
    private val callback: Response<*>
) {
    fun handle() {
        if (result.code == 0) {
            (callback as Response<Any?>).success(result)
        } else if (result.code == 401) {
            callback.un401(result.message)
        } else {
            callback.fail(result.message)
        }
    }
}
