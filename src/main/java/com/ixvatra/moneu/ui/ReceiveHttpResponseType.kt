package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclassing keeps HttpResponse as a type argument visible at runtime.
 */
class ReceiveHttpResponseType : TypeBase<HttpResponse>()
