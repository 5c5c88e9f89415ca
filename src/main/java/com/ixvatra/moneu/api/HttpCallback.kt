package com.ixvatra.moneu.api

import com.ixvatra.moneu.data.BaseResponse

/**
 * Callback of Req.post for callers that read the envelope themselves (BaseResponse.convertArr):
 * code 0 gives onSuc, any other outcome but a 401 gives onFail with the message to show.
 */
abstract class HttpCallback {
    abstract fun onSuc(result: BaseResponse<*>?)

    abstract fun onFail(msg: String?)
}
