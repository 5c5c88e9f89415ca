/*
 * isRefresh must always be given, while readCount defaults to 0 and refreshMessageStatus to false.
 */
package com.ixvatra.moneu.event

data class UpdateMsgUnreadEvent(
    val isRefresh: Boolean,
    val readCount: Int = 0,
    val refreshMessageStatus: Boolean = false
)
