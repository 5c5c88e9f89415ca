/*
 * Holds paging counters for a plaza listing; every field may be null.
 */
package com.ixvatra.moneu.data

data class PlazaPageInfo(
    val begin: Int?,
    val currentPage: Int?,
    val offset: Int?,
    val pageSize: Int?,
    val totalItem: Int?,
    val totalPage: Int?
)
