/*
 * Holds one object's full detail as a single immutable value: author and shop info, text fields, a
 * product list, status and visibility codes, and a voice resource.
 */
package com.ixvatra.moneu.data

data class AiDetailObject(
    val author: AiDetailAuthor,
    val authorShopInfo: AiDetailAuthorShopInfo,
    val avatarUrl: String,
    val desc: String,
    val prologue: String,
    val name: String,
    val objectId: String,
    val products: List<Product>,
    val prompt: String,
    val status: Int,
    val temperature: Int,
    val visibleType: Int,
    val visibleTypeDesc: String,
    val voiceResource: AiDetailVoiceResource
)
