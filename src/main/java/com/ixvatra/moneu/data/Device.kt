package com.ixvatra.moneu.data

/**
 * The answer of product/list: the user's products under data.products.
 */
class Device(
    val data: DeviceData
) : BaseResult()
