/*
 * Subclassing TypeToken keeps HttpResponse as a runtime Type for Gson.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class HttpResponseType : TypeToken<HttpResponse>()
