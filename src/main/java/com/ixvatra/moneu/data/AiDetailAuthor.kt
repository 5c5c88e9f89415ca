/*
 * Author details: a boolean author flag, an avatar string and a nickname.
 */
package com.ixvatra.moneu.data

data class AiDetailAuthor(
    val author: Boolean,
    val avatar: String,
    val nickName: String,
)
