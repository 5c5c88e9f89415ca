/*
 * Routes a parsed result by code: 0 goes to success, 401 goes to un401, and any other code goes to
 * fail with the server message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

/**
 * 按业务状态码把 BaseResult 投递给调用方回调。
 */
internal fun deliverSaveDiyResult(ret: BaseResult?, callback: Response<*>) {
    if (ret!!.code == 0) {
        (callback as Response<Any?>).success(ret)
    } else if (ret.code == 401) {
        callback.un401(ret.message)
    } else {
        callback.fail(ret.message)
    }
}
