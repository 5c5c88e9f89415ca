/*
 * Gson TypeToken whose captured type argument is Ktor's HttpResponse.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

internal class HttpResponseTypeInfo : TypeToken<HttpResponse>()
