/*
 * Stores imageUrl as an Int, so it holds a number rather than text.
 */
package com.ixvatra.moneu.data

data class HomeBannerData(
    val imageUrl: Int
)
