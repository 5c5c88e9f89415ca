/*
 * Holds the purchasable products together with a resource description and two agreement texts.
 */
package com.ixvatra.moneu.data

data class VoiceResDesData(
    val products: List<VoiceResDesProduct>,
    val resourceDesc: String,
    val cloneVoiceAgreement: String,
    val voicePurchaseAgreement: String
)
