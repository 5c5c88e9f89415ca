/*
 * Routes a parsed result by its business code: 0 succeeds, 401 goes to un401, and any other code
 * fails with the server's message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

/** 按业务 code 分发成功 / 401 / 失败。 */
internal fun dispatchResult(result: BaseResult, callback: Response<BaseResult>) {
    when (result.code) {
        0 -> callback.success(result)
        401 -> callback.un401(result.message)
        else -> callback.fail(result.message)
    }
}
