/*
 * Subclassing TypeBase fixes its type argument to HttpResponse, keeping it at runtime.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

class HttpResponseType : TypeBase<HttpResponse>()
