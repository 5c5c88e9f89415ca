/*
 * Paging values; omitted arguments default to begin "0", currentPage 0, offset 100, pageSize 0.
 */
package com.ixvatra.moneu.data

data class PageInfo(
    val begin:String= "0",
    val currentPage:Int = 0,
    val offset: Int = 100,
    val pageSize:Int = 0
)
