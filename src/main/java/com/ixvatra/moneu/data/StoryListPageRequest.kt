/*
 * Carries paging values for a list request; an omitted page size or current page defaults to zero.
 */
package com.ixvatra.moneu.data

data class StoryListPageRequest(
    val pageSize: Int = 0,
    val currentPage: Int = 0
)
