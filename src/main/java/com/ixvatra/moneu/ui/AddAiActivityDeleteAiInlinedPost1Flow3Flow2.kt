/*
 * Sends a parsed BaseResult to callback by its code, on the caller's dispatcher. Code 0 calls
 * success with the whole result, 401 calls un401 with its message, and any other code calls fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope

class AddAiActivityDeleteAiInlinedPost1Flow3Flow2 internal constructor(private val ret: BaseResult, private val callback: Response<*>){
    suspend operator fun invoke(scope: CoroutineScope) {
        // For example, code 500 with message "busy" calls fail("busy").
        when (ret.code) {
            0 -> (callback as Response<Any?>).success(ret);
            401 -> callback.un401(ret.message);
            else -> callback.fail(ret.message);
        };
    }
}
