/*
 * Routes a parsed BaseResult by code: 0 goes to success with the whole result, 401 to un401, and
 * anything else, e.g. 500, to fail with the message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal class ChatVersionResultDispatch(val ret: BaseResult, val callback: Response<*>) {
    operator fun invoke() {
        if (ret.code == 0) {
            (callback as Response<Any?>).success(ret)


        }
        else if (ret.code == 401) {
            callback.un401(ret.message)
        }
        else {
            callback.fail(ret.message)
        }

    }
}
