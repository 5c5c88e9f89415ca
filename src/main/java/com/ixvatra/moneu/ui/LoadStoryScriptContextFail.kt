/*
 * Maps a request failure onto the callback. An UnauthorizedException, or any error whose message
 * contains 401, triggers un401 with an empty message. Every other error reports the app's
 * network-error string through fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

internal suspend fun loadStoryScriptContextFail(
    it: Throwable,
    callback: Response<*>
) {
    when (it) {
        is UnauthorizedException -> {
            callback.un401("")
        }

        else -> {
            // A null message becomes empty here, so it never matches and falls through to fail.
            if ((it.message.orEmpty()).contains("401")) {
                callback.un401(
                    ""
                )
            } else {
                callback.fail(
                    App.instance.getString(
                        AppResources
                            .string
                            .request_net_error_txt
                    )
                )
            }
        }
    }
}
