/*
 * Subclasses TypeBase to fix its type argument to HttpResponse.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

class HttpResponseType : TypeBase<HttpResponse>()
