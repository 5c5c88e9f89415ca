/*
 * Routes a parsed BaseResult by code: 0 goes to success, 401 to un401 with the message, and any
 * other code to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.BaseResult

/**
 * === 下发解析结果 ===
 * 在主线程下发成功/401/失败
 */
fun deliverResult(
    result: BaseResult,
    callback: com.ixvatra.moneu.api.Response<BaseResult>
){
    when(result.code) {
        0 -> {
            callback.success(result)
        }
        401 -> {
            callback.un401(result.message)
        }
        else -> {
            callback.fail(result.message)
        }
    }
}
