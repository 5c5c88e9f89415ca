/*
 * Subclassing TypeBase captures HttpResponse as a generic type for Ktor.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

class HttpResponseTypeToken : TypeBase<HttpResponse>()
