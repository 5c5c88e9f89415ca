/*
 * Routes a BaseResult to the callback: code 0 succeeds, code 401 goes to un401, and any other code
 * fails.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal fun dispatchResult(ret: BaseResult, cb: Response) {
    if (ret.code == 0) {
        cb.success(ret)
        return
    }

    if (ret.code == 401) {
        cb.un401(ret.message)
    } else {
        cb.fail(ret.message)
    }
}
