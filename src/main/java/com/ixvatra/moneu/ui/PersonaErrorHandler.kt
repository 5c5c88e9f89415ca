/*
 * Switches to the main dispatcher before reporting a failure, so the callback methods run on the
 * main thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PersonaErrorHandler(private val callback: Response<*>) {

    suspend fun handle(e: Throwable) {
        withContext(Dispatchers.Main) {
            PersonaErrorCallback(e, callback).run()
        }
    }
}
