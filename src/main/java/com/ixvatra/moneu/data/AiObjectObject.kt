/*
 * Immutable value grouping display text, numeric type and status codes each paired with a
 * description string, products and detail configurations, with data-class equals, hashCode and
 * copy.
 */
package com.ixvatra.moneu.data

data class AiObjectObject(
    val authorShopInfo: AuthorShopInfo,
    val avatarUrl: String,
    val bg: String,
    val desc: String,
    val name: String,
    val nickName: String,
    val objectId: String,
    val playedCount: String,
    val products: List<Product>,
    val temperature: Int,
    val version: Int,
    val visibleType: Int,
    val chatType: Int,
    val status: Int,
    val visibleTypeDesc: String,
    val botDetailConfs: List<BotDetailConfs>,
    val statusDesc: String
)
