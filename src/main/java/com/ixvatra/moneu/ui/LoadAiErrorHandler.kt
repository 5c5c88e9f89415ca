/*
 * Maps a request failure to the response callback on the main dispatcher. An
 * UnauthorizedException, or any message containing "401", calls un401 with an empty string;
 * anything else calls fail with the network error text.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal suspend fun FlowCollector<String>.loadAiError(error: Throwable, response: Response<BaseResult>) {
    withContext(Dispatchers.Main) {
        if (error is UnauthorizedException || error.message?.contains("401") == true) {
            response.un401("")
        } else {
            response.fail(App.instance.getString(R.string.request_net_error_txt))
        }
    }
}
