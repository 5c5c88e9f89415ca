package com.ixvatra.moneu.data

/**
 * 产品信息
 * ProductVo
 */
data class ProductVo(val avatarUrl: String, val deviceNo: String, val productDesc: String,
                     val productName: String, val productNo: String)
