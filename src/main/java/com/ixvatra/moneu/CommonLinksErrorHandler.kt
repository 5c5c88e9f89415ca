/*
 * Reports an upstream exception to the callback on the main dispatcher, sending unauthorized cases
 * to un401 and everything else to fail.
 */
package com.ixvatra.moneu

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class CommonLinksErrorHandler(private val callback: Response<*>) {
    suspend operator fun FlowCollector<String>.invoke(exception: Throwable) {
        withContext(Dispatchers.Main) {
            when {
                // A message that merely contains "401" also counts as unauthorized, and a null
                // message is treated as empty.
                exception is UnauthorizedException || exception.message.orEmpty().contains("401") -> {
                    callback.un401("")
                }
                else -> {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
    }
}
