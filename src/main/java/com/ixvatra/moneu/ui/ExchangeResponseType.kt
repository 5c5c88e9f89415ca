/*
 * Subclasses Gson's TypeToken to capture Ktor's HttpResponse as a runtime Type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class ExchangeResponseType : TypeToken<HttpResponse>()
