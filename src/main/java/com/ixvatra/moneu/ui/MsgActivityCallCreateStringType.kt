package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/** 用于在 [MsgActivity.callCreate] 中取得 `String` 的反射类型 */
internal class MsgActivityCallCreateStringType : TypeBase<String>()
