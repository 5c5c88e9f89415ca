/*
 * Story list page: entries default to an empty list and pageInfo to an all-zero StoryListPageInfo.
 */
package com.ixvatra.moneu.data

data class StoryListData(
    val entries: List<StoryListEntry> = emptyList(),
    val pageInfo: StoryListPageInfo = StoryListPageInfo()
)
