/*
 * Routes a parsed BaseResult to one callback method, chosen by its code.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.handleInspirationResult(
    result: BaseResult,
    callback: Response<*>
) {
    when (result.code) {
        // The unchecked cast lets the star-projected callback accept the result as its success
        // value.
        0 -> (callback as Response<Any?>).success(result)

        401 -> callback.un401(result.message)

        else -> callback.fail(result.message)
    }
}
