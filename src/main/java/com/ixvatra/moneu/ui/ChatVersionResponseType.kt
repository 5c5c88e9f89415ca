/*
 * Subclassing Gson's TypeToken captures ktor's HttpResponse as a runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class ChatVersionResponseType : TypeToken<HttpResponse>()
