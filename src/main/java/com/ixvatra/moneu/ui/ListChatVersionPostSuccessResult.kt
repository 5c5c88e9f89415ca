/*
 * Dispatches a parsed result by its code. Code 0 is success, and 401 calls un401 with the server
 * message. Any other code fails with that message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

fun listChatVersionPostSuccessResult(ret: BaseResult, callback: Response<*>) {
    if (ret.code == 0) {
        (callback as Response<Any?>).success(ret)
    } else if (ret.code == 401) {
        callback.un401(ret.message)
    } else {
        callback.fail(ret.message)
    }
}
