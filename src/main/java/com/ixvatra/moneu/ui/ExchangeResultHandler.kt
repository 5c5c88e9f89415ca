/*
 * Dispatches a parsed result by code: 0 succeeds with an unchecked cast to T, 401 calls un401, and
 * any other code fails with the message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

fun<T: BaseResult> exchangeResult(ret : BaseResult, callback: Response<T>) {
    if(ret.code == 0)
        callback.success(ret as T)
    else
        if(ret.code == 401)
            callback.un401(ret.message)
        else
            callback.fail(ret.message)
}
