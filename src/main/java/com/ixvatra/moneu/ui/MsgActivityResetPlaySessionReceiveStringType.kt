package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Ktor type info for reading a response body as String.
 */
internal class MsgActivityResetPlaySessionReceiveStringType : TypeBase<String>()
