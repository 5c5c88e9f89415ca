/*
 * Routes a parsed BaseResult by its code: 0 passes the whole result to success, 401 goes to un401,
 * and any other code fails with the result's message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal class VoiceProductInfoResultHandler(
    private val ret: BaseResult,
    private val callback: Response<BaseResult>
) {
    fun handle() {
        if (ret.code == 0) {
            callback.success(ret)
        } else if (ret.code == 401) {
            callback.un401(ret.message)
        } else {
            callback.fail(ret.message)
        }
    }
}
