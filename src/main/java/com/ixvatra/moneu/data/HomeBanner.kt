/*
 * Extends BaseResult with banner data of the HomeBannerDataV1 shape.
 */
package com.ixvatra.moneu.data

data class HomeBanner(
    val `data`: HomeBannerDataV1
) : BaseResult()
