/*
 * Mutable holder of one device's product details: descriptive text and media URLs, its function
 * list, an optional Bluetooth name regex, temperature, and last-connected and connected state.
 */
package com.ixvatra.moneu.data

data class Product(
    var activeStatus: Int,
    var avatarUrl: String,
    var deviceNo: String,
    var gifUrl: String,
    var pauseCommand: String,
    var productDesc: String,
    var productFunc: List<ProductFuncData>,
    var blueToothNameRegex: String?,
    var productName: String,
    var productNo: String,
    var temperature: Int,
    var lastConnected: Long,
    var isConnected: Boolean
)
