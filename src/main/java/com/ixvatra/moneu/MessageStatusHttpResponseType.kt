/*
 * Captures HttpResponse as a Ktor TypeBase, keeping its type readable at runtime.
 */
package com.ixvatra.moneu

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

private class MessageStatusHttpResponseType : TypeBase<HttpResponse>()
