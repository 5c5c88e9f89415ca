/*
 * Carries the context for an AI chat request; only runtimeProductNo must be given, and every other
 * field has a default.
 */
package com.ixvatra.moneu.data

import java.util.ArrayList

data class ReqChatAiContext(
    //软指令
    var runtimeCommand : RuntimeCommand?=null,
    var runtimeCommandV2 : RuntimeCommandV2?=null,
    //聊天产品号
    val runtimeProductNo : String,
    //可选的聊天产品号列表
    var runtimeProductNos : List<String> = ArrayList(),
    val scenes : List<String> = ArrayList(),

    )
