package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Type descriptor for receiving a raw Ktor HttpResponse.
 */
class HttpResponseType : TypeBase<HttpResponse>()
