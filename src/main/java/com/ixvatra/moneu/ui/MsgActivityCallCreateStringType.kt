package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

/** 用于在 [MsgActivity.callCreate] 中取得 `String` 的反射类型 */
internal class MsgActivityCallCreateStringType : TypeToken<String>()
