package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * A private ktor TypeBase subclass that captures HttpResponse as a type.
 */
private class EditMemoryHttpResponseType : TypeBase<HttpResponse>()
