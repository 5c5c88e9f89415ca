/*
 * Carries product numbers whose list may be null, distinct from an empty list.
 */
package com.ixvatra.moneu.data

data class SelectDevicesReq(
    val productNos: List<String>?
)
