/*
 * Speaker entries default to an empty list but may still be set to null; the user content defaults
 * to null.
 */
package com.ixvatra.moneu.data

data class S2sContent(
    var s2sSpeakContent: List<S2sSpeakContent>? = emptyList(),
    var userSpeakContent: UserSpeakContent? = null
)
