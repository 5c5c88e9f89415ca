package com.ixvatra.moneu.data

/**
 * @Description 底座数据类
 *
 * @param imageInt    图片index
 * @param bqText      气泡文本
 */
data class DiyBase(
    val imageInt: Int,
    val bqText: String = ""
)
