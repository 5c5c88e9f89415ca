package com.ixvatra.moneu.utils

/**
 * Whose cached data (profile, session list) the stores hold: the debug user the requests act as
 * when one is set, otherwise the signed-in account (the user_id cookie). Blank means nobody is
 * signed in, and the stores then neither fetch nor show anything.
 */
object SessionCacheOwner {
    fun resolve(userId: String?, account: String?): String {
        return userId?.trim().orEmpty().ifEmpty { account?.trim().orEmpty() }
    }
}
