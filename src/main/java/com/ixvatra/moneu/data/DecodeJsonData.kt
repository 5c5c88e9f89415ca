package com.ixvatra.moneu.data

/**
 * Json解码 实体类
 *
 */
data class DecodeJsonData(
    var message: String
)
