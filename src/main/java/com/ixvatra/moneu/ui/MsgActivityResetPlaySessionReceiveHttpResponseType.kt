package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Ktor type info for receiving the raw HttpResponse.
 */
internal class MsgActivityResetPlaySessionReceiveHttpResponseType : TypeBase<HttpResponse>()
