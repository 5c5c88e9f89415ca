package com.ixvatra.moneu.event

//判断是否对方已读取消息，刷新聊天页面
data class MessageStatus(
    val unreadCount: Int
)
