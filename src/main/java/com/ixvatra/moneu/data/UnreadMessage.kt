package com.ixvatra.moneu.data

/**
 * The answer of chat/getMessageStatus: the badge count under data.unreadMsgCount.
 */
class UnreadMessage(
    val data: UnreadMessageData
) : BaseResult()
