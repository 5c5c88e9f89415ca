/*
 * Routes a parsed BaseResult by code: 0 goes to success, 401 to un401, and any other code to fail
 * with the server message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal fun handleStoryBoardsResult(ret: BaseResult, callback: Response<BaseResult>) {
    if (ret.code == 0) {
        callback.success(ret)
    } else if (ret.code == 401) {
        callback.un401(ret.message)
    } else {
        callback.fail(ret.message)
    }
}
