/*
 * Gson type token that makes Ktor's HttpResponse available as a reflectable Type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class EditMemoryHttpResponseType : TypeToken<HttpResponse>()
