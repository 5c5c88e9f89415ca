/*
 * Routes a parsed result by code: 0 succeeds, 401 calls un401, and any other code fails with its
 * message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

fun searchAiResult(ret: BaseResult, callback: Response<*>) {
    if (ret.code == 0) (callback as Response<Any?>).success(ret)
    else if (ret.code == 401) callback.un401(ret.message)
    else callback.fail(ret.message)
}
