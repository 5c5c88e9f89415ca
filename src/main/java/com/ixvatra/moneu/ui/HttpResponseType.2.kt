/*
 * Ktor TypeBase subclass that captures the nullable HttpResponse type.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

class HttpResponseType : TypeBase<HttpResponse?>()
