/*
 * Routes a BaseResult to the callback by its code: 0 hands the whole result to success, 401 calls
 * un401, and every other code calls fail, passing the server message.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

// 按返回码分发结果
fun handlePostResult(result: BaseResult, callback: Response<*>) {
    when (result.code) {
        0 -> {
            (callback as Response<Any?>).success(result)
        }
        401 -> {
            callback.un401(result.message)
        }
        else -> {
            callback.fail(result.message)
        }
    }
}
