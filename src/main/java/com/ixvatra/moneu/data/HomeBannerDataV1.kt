package com.ixvatra.moneu.data

/**
 * Wraps the list of Banner entries carried by HomeBanner's data field.
 */
data class HomeBannerDataV1(
    val banners: List<Banner>
)
