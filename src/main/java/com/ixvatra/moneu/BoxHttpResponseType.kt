/*
 * Ktor TypeBase subclass that carries HttpResponse as a generic type readable at runtime.
 */
package com.ixvatra.moneu

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

class BoxHttpResponseType : TypeBase<HttpResponse>()
