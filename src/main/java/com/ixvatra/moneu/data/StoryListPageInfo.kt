/*
 * Paging details made of six Int fields, all zero by default, so StoryListPageInfo() needs no
 * arguments.
 */
package com.ixvatra.moneu.data

data class StoryListPageInfo(
    val totalItem: Int = 0,
    val totalPage: Int = 0,
    val pageSize: Int = 0,
    val currentPage: Int = 0,
    val begin: Int = 0,
    val offset: Int = 0
)
