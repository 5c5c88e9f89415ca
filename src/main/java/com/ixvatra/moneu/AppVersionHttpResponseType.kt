/*
 * Ktor TypeBase subclass that keeps HttpResponse as a runtime type argument.
 */
package com.ixvatra.moneu

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

class AppVersionHttpResponseType : TypeBase<HttpResponse>()
