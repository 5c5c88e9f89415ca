package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclassing keeps the HttpResponse type argument available at runtime for Ktor's type lookup.
 */
class SelectDeviceResponseType : TypeBase<HttpResponse>()
