package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclassing TypeBase keeps HttpResponse available to Ktor as a runtime type.
 */
class EditMemoryHttpResponseType : TypeBase<HttpResponse>()
