/*
 * On the main thread, sends a failure to callback.un401("") when it is an UnauthorizedException or
 * its message contains "401", and otherwise to the generic network-error message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleStoryScriptListError(t: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        when {
            t is UnauthorizedException || t.message?.contains("401") == true -> callback.un401("")
            else -> showStoryScriptListNetError(callback)
        }
    }
}
