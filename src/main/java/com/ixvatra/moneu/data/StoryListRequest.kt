/*
 * Wraps the paging values for a story list request, and falls back to an all-zero page when none
 * is given.
 */
package com.ixvatra.moneu.data

data class StoryListRequest(
    val pageInfo: StoryListPageRequest = StoryListPageRequest()
)
