/*
 * Concrete subclass that pins HttpResponse as TypeBase's type argument.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

internal class HttpResponseTypeBase : TypeBase<HttpResponse>()
