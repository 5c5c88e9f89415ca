/*
 * Routes a parsed BaseResult to the callback by its code. A code of 0 passes the whole result to
 * success, 401 calls un401 with the server message, and any other code goes to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

class LoadVoiceDescriptionResult(
    private val ret: BaseResult,
    private val callback: Response<*>
) {
    fun run() {
        when {
            ret.code == 0 -> {
                // 业务成功
                (callback as Response<Any?>).success(ret)
            }
            ret.code == 401 -> {
                // 授权失败
                callback.un401(ret.message)
            }
            else -> {
                // 业务失败
                callback.fail(ret.message)
            }
        }
    }
}
