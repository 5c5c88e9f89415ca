/*
 * Routes a parsed BaseResult by its code: 0 calls success with the whole result, 401 calls un401,
 * and any other code calls fail with the message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

class ResetScriptContextResultSuspend(
    private val ret: BaseResult,
    private val callback: Response<*>
) {
    fun deliver() {
        if (ret.code == 0) {
            (callback as Response<Any?>).success(ret)
        } else if (ret.code == 401) {
            callback.un401(ret.message)
        } else {
            callback.fail(ret.message)
        }
    }
}
