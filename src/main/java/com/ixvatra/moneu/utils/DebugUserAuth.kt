/*
 * Adds the id from currentUserId() to a URL as the QUERY_PARAM query parameter, returning the URL
 * untouched when that id is blank.
 */
package com.ixvatra.moneu.utils

import android.net.Uri

object DebugUserAuth {
    /** 调试用户鉴权的查询参数名。 */
    const val QUERY_PARAM = "_debug_user_userAuthFilter_"

    fun savedUserId(): String = ""

    fun currentUserId(): String = savedUserId()

    fun appendQueryParam(url: String): String {
        val userId = currentUserId()
        if (userId.isBlank()) return url
        return Uri.parse(url)
            .buildUpon()
            .appendQueryParameter(QUERY_PARAM, userId)
            .build()
            .toString()
    }

    fun saveUserId(userId: String) {
    }
}
