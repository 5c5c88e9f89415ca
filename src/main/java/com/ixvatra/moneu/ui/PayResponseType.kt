/*
 * Captures Ktor's HttpResponse as a Gson TypeToken type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class PayResponseType : TypeToken<HttpResponse>() {
}
