/*
 * Extends BaseResult and carries one SelectDeviceDataData payload in the read-only data property.
 */
package com.ixvatra.moneu.data

class SelectDeviceData(
    val data: SelectDeviceDataData,
) : BaseResult()
