/*
 * Routes a parsed result by its code: 0 goes to success, 401 to un401, and any other code to fail
 * with the server message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal fun deliverResult(parsed: BaseResult, callback: Response<*>) {
    if (parsed.code == 0) {
        (callback as Response<Any?>).success(parsed)
    } else if (parsed.code == 401) {
        callback.un401(parsed.message)
    } else {
        callback.fail(parsed.message)
    }
}
