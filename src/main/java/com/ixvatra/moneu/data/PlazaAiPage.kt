package com.ixvatra.moneu.data

/**
 * One page of the AI plaza (chat/plaza) as the "love" tab reads it: data holds the AIs, pageNo the page
 * the server answered and total the number of AIs on all pages (0 or less when unknown).
 */
data class PlazaAiPage(
    val data: List<AiObjectObject>?,
    val pageNo: Int,
    val total: Int
)
