/*
 * BaseResult subclass carrying a non-null token payload, without data-class equality.
 */
package com.ixvatra.moneu.data

class AliAccessToken(val data: AliAccessTokenData) : BaseResult()
