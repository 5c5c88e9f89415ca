/*
 * Response that adds a pre-order payload to the BaseResult fields.
 */
package com.ixvatra.moneu.adapter

import com.ixvatra.moneu.data.BaseResult

data class PayPreOrder(
    val `data`: PayPreOrderData
) : BaseResult()
