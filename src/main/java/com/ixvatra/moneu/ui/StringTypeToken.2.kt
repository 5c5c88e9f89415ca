package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * === String TypeToken ===
 * 用于 Ktor receive 时告知期望的返回类型为 String
 */
class StringTypeToken : TypeBase<String>()
