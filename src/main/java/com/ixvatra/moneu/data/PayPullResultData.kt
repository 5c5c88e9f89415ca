/*
 * Holds a single non-nullable success flag, compared by value as a data class.
 */
package com.ixvatra.moneu.data

data class PayPullResultData(val success:Boolean)
