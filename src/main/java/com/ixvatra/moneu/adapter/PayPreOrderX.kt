/*
 * Pre-order details: an order string and its order number.
 */
package com.ixvatra.moneu.adapter

data class PayPreOrderX(
    val orderStr: String,
    val orderNo: String
)
