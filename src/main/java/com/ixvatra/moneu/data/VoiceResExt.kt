/*
 * Carries the single recommend flag attached to each VoiceResDesProduct.
 */
package com.ixvatra.moneu.data

data class VoiceResExt(
    val recommend: Boolean
)
