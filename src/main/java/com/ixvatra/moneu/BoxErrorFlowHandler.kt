/*
 * Switches to the main dispatcher, then lets BoxUnauthorizedHandler turn a request error into a
 * 401 callback or a failure callback.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BoxErrorFlowHandler(
    private val callback: Response<*>
) {

    suspend fun invoke(error: Throwable) {
        withContext(Dispatchers.Main) {
            BoxUnauthorizedHandler(error, callback).invoke()
        }
    }

}
