/*
 * Dispatches a decoded BaseResult. Code 0 passes the whole result to success, code 401 sends its
 * message to un401, and any other code sends its message to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

private suspend fun loadStoryScriptContextResult(
    ret: BaseResult,
    callback: Response<*>
) {
    if (
        ret.code == 0
    ) {
        (callback as Response<Any?>).success(
            ret
        )
    } else {
        if (
            ret.code == 401
        ) {
            callback.un401(
                ret.message
            )
        } else {
            callback.fail(
                ret
                    .message
            )
        }
    }
}
