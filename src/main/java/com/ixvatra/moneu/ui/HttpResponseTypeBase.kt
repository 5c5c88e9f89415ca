/*
 * Subclassing Gson's TypeToken keeps Ktor's HttpResponse available as a runtime type argument.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class HttpResponseTypeBase : TypeToken<HttpResponse>()
