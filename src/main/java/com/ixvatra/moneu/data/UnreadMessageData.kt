package com.ixvatra.moneu.data

data class UnreadMessageData(
    val unreadMsgCount: Int = 0
)
