/*
 * Dispatches a parsed result by its code: 0 passes the whole result to success, 401 passes the
 * server message to un401, and any other code passes it to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

class PersonaResultCallback(
    private val ret: BaseResult,
    private val callback: Response<*>
) {

    fun run() {
        if (ret.code == 0) {
            (callback as Response<Any?>).success(ret)
        } else if (ret.code == 401) {
            callback.un401(ret.message)
        } else {
            callback.fail(ret.message)
        }
    }
}
