/*
 * Maps the business code of a parsed result onto the callback. A code of 0 passes the whole result
 * to success, 401 passes its message to un401, and any other code, such as 500, passes its message
 * to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

/**
 * 按业务码分发请求结果：0 成功，401 未授权，其余失败。
 *
 */
internal fun selectDevicePostResultHandler(ret: BaseResult, block: Response<*>) {
    when (ret.code) {
        0 -> {
            (block as Response<Any?>).success(ret)
        }

        401 -> {
            block.un401(ret.message)
        }

        else -> {
            block.fail(ret.message)
        }
    }
}
