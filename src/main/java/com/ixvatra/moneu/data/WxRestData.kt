/*
 * Pairs a mobileBind flag with a thirdCode string, compared by value.
 */
package com.ixvatra.moneu.data

data class WxRestData(
    val mobileBind: Boolean,
    val thirdCode: String
)
