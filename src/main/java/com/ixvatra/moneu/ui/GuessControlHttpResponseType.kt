/*
 * Captures HttpResponse as a full generic type for Gson through a TypeToken subclass.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class GuessControlHttpResponseType : TypeToken<HttpResponse>()
