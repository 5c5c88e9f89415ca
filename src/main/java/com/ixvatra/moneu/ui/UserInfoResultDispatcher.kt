/*
 * Routes a parsed BaseResult by its code. Code 0 passes the whole result to success, 401 sends its
 * message to un401, and any other code sends it to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

class UserInfoResultDispatcher(private val ret: BaseResult, private val callback: Response<*>) {
    // 分发
    fun dispatch() {
        when (ret.code) {
            0 -> (callback as Response<Any?>).success(ret)
            401 -> callback.un401(ret.message)
            else -> callback.fail(ret.message)
        }
    }
}
