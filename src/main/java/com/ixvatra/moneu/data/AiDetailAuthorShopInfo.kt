/*
 * Groups five storefront link strings, one per field, and none of them are nullable.
 */
package com.ixvatra.moneu.data

data class AiDetailAuthorShopInfo(
    val jdLink: String,
    val redBookLink: String,
    val taobaoLink: String,
    val tiktokLink: String,
    val tmallLink: String,
)
