/*
 * Holds one chat target's profile, look, products, bot settings, temperature, version and opening
 * lines; couldChat and both prologue fields have defaults, so construction may omit them.
 */
package com.ixvatra.moneu.data

data class ChatDetailDataObject(
    val couldChat: Boolean? = null,
    val authorShopInfo: AuthorShopInfo,
    val avatarUrl: String,
    val bg: String,
    val chatType: Int,
    val desc: String,
    val name: String,
    val nickName: String,
    val objectId: String,
    val playedCount: String,
    val products: List<Product>,
    val botDetailConfs: List<BotDetailConfs>,
    val temperature: Int,
    val latest: Boolean,
    val version: Int,
    val prologue: String = "",
    val prologues: List<StoryPrologue> = emptyList()
)
