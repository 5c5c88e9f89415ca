/*
 * Holds the Ktor HttpResponse type as a Gson TypeToken for reflective lookup.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class ReceiveHttpResponseType : TypeToken<HttpResponse>()
