package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclassing keeps the HttpResponse type argument readable at runtime.
 */
internal class SaveAiHttpResponseType : TypeBase<HttpResponse>()
