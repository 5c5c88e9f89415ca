/*
 * Mutable summary holding an AI name, an image URL and the last message.
 */
package com.ixvatra.moneu.data

data class Msg(
    var aiImageUrl: String,
    var aiName: String,
    var lastMsg: String
)
