package com.ixvatra.moneu.data

/**
 * 聊天记录请求参数
 */
class ReqChatRecord(
  var chatType : Int,
  var objectId : String,
  var s2sContents : List<S2sContent>,
  var version : Int,
)
