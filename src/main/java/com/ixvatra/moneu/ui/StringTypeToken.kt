package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

//String类型
class StringTypeToken : TypeBase<String>()
