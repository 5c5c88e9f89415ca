/*
 * Holds one link string for each of five shop platforms.
 */
package com.ixvatra.moneu.data

data class AuthorShopInfo(val jdLink:String,val redBookLink:String,val taobaoLink:String,val tiktokLink:String,val tmallLink:String)
