package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclassing keeps HttpResponse as a generic argument that is readable at runtime.
 */
class PayResponseType : TypeBase<HttpResponse>() {
}
