/*
 * Holds one purchasable product's code, name, current and original amounts as strings.
 */
package com.ixvatra.moneu.data

data class MemberProductX(
    val amount: String,
    val code: String,
    val name: String,
    val originAmount: String,
    val appleProductId: String? = null,
)
