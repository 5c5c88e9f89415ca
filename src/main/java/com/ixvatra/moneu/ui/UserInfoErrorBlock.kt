/*
 * Maps a thrown request error onto the callback. UnauthorizedException, or any error whose message
 * contains 401, calls un401 with an empty message, and every other error reports the generic
 * network error string.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException

class UserInfoErrorBlock(
    private val error: Throwable,
    private val callback: Response<*>
) {

     fun execute() {
         when (error) {
             is UnauthorizedException -> {
                 callback.un401("")
             }
             else -> {
                 if (error.message.orEmpty().contains("401")) {
                     callback.un401("")
                 } else {
                     callback.fail(App.instance.getString(R.string.request_net_error_txt))
                 }
             }
         }
    }
}
