/*
 * Ktor TypeBase subclass that captures the HttpResponse type at runtime.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

class SwitchChatVersionHttpResponseType : TypeBase<HttpResponse>()
