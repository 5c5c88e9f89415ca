/*
 * Pairs a token with its expiry time, both kept as strings.
 */
package com.ixvatra.moneu.data

data class AliAccessTokenData(val expireTime:String,val token:String)
