/*
 * Dispatches a parsed result by code: 0 passes the whole result to success, 401 calls un401, and
 * any other code, say 500, calls fail, each with ret.message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

class UploadStoryScriptResultMain(
    private val ret: BaseResult,
    private val callback: Response<*>
) {
    fun invoke() {
        when (ret.code) {
            0 -> (callback as Response<Any?>).success(ret)
            401 -> callback.un401(ret.message)
            else -> callback.fail(ret.message)
        }
    }
}
