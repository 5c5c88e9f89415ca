/*
 * Subclasses Ktor's TypeBase with HttpResponse, keeping that generic type argument on the
 * superclass.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

class HttpResponseType : TypeBase<HttpResponse>()
