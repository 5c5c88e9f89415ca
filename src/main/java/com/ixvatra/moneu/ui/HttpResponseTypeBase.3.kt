/*
 * Subclassing Ktor's TypeBase records HttpResponse in its generic superclass for reflection.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

private class HttpResponseTypeBase : TypeBase<HttpResponse>()
