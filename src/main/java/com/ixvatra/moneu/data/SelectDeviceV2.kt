/*
 * Wraps a nullable DataV2 payload in BaseResult, so callers must handle absence.
 */
package com.ixvatra.moneu.data

data class SelectDeviceV2(
    val data: DataV2?
) : BaseResult()
