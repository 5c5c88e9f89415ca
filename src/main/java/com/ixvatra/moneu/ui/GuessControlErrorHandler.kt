/*
 * Switches to the main dispatcher to report an exception from sending or reading a request,
 * leaving the choice of callback to GuessControlErrorTask.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GuessControlErrorHandler(private val callback: Response<*>) {

    suspend fun handle(error: Throwable) {
        withContext(context = Dispatchers.Main) {
            GuessControlErrorTask(error = error, callback = callback).run()
        }
    }
}
