/*
 * Groups an object id, chat type, version and paging info.
 */
package com.ixvatra.moneu.data

class ReqAiChatRecord (
    val objectId: String,
    val chatType: Int,
    val version: Int,
    val pageInfo: PageInfo
)
