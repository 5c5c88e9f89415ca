/*
 * Holds a page of chat records, which may be null, with its pageInfo.
 */
package com.ixvatra.moneu.data

data class MsgContentData(
    val chatRecords: List<ChatRecord>?,
    val pageInfo: PageInfo
)
