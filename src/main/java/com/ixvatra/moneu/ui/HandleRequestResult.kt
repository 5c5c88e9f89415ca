/*
 * Routes a result by its code: 0 calls success, 401 calls un401, and any other code calls fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

fun Response<BaseResult>.handleRequestResult(
    ret: BaseResult
) {
    if (ret.code == 0) {
        success(ret)
    } else if (ret.code == 401) {
        un401(ret.message)
    } else {
        fail(ret.message)
    }
}
