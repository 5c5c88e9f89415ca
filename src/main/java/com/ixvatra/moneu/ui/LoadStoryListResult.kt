/*
 * Maps a BaseResponse code onto the callback. Code 0 passes the whole response to success, 401
 * passes the server message to un401, and any other code passes it to fail. Network errors send a
 * localized string resource to fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResponse
import com.ixvatra.moneu.data.BaseResult

suspend fun handleStoryListResult(
    ret: BaseResponse<*>,
    callback: Response<*>
) {
    when {
        ret.code == 0 -> (callback as Response<Any?>).success(ret)
        ret.code == 401 -> callback.un401(ret.message)
        else -> callback.fail(ret.message)
    }
}

suspend fun showStoryListNetError(
        callback : Response<*>
) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}
