/*
 * Middle layer that only holds the pre-order object inside data.
 */
package com.ixvatra.moneu.adapter

data class PayPreOrderData(
    val payPreOrder: PayPreOrderX
)
