package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Generic reflection: its superclass argument supplies TypeInfo's reified String type.
 */
internal class LoadMsgListStringType : TypeBase<String>()
