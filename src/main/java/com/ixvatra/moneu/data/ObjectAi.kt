/*
 * Describes one object, where only objectId must be given and every other field has a default.
 */
package com.ixvatra.moneu.data

data class ObjectAi(
    val avatarUrl: String="",
    val bgUrl: String="",
    val desc: String="",
    val name: String="",
    val objectId: String,
    val productNos: List<String> = arrayListOf(),
    val prompt: String="",
    val prologue: String="",
    val sampleLines: String="",
    val status: Int=1,
    val visibleType: Int=1,
    val voiceCode: String="",
)
