package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

/**
 * ListChatVersionStringType
 *
 * 标记字符串响应类型
 */
class ListChatVersionStringType : TypeToken<String>()
