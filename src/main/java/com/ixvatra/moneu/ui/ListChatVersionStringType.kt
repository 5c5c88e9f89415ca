package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * ListChatVersionStringType
 *
 * 标记字符串响应类型
 */
class ListChatVersionStringType : TypeBase<String>()
