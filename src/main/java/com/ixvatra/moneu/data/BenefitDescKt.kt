/*
 * Returns originAmount of the first product whose appleProductId is the quarterly id, else an
 * empty string.
 */
@file:JvmName("BenefitDescKt")

package com.ixvatra.moneu.data

fun quarterlyMemberOriginalPrice(products: List<MemberProductX>): String =
    products.firstOrNull { item ->
        item.appleProductId == "cn.moneu.vip.quarter"
    }?.originAmount.orEmpty()
