package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclass keeps HttpResponse as a superclass type argument for reflection.
 */
class ExchangeResponseType : TypeBase<HttpResponse>()
