package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclassing fixes HttpResponse as the type argument so it survives erasure.
 */
internal class HttpResponseTypeInfo : TypeBase<HttpResponse>()
