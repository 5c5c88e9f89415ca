/*
 * Reports a request failure to the callback on the main dispatcher, either as unauthorized or as a
 * generic network error.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleStoryBoardError(callback: Response<*>, error: Throwable) {
    withContext(Dispatchers.Main) {
        // Besides UnauthorizedException, any message containing 401 goes to un401; a null message
        // counts as empty.
        if(error is UnauthorizedException || (error.message ?: "").contains("401")){
            callback.un401("")
        }else {
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
