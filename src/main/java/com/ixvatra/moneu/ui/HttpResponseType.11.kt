/*
 * Ktor TypeBase subclass whose generic superclass records HttpResponse, so the type can be read
 * back by reflection.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

internal class HttpResponseType : TypeBase<HttpResponse>()
