/*
 * A type token subclass that fixes Ktor's TypeBase generic argument to HttpResponse.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

class HttpResponseType : TypeBase<HttpResponse>()
