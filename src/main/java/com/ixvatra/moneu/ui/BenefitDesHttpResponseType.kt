/*
 * Gson type token that keeps HttpResponse as a full runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class BenefitDesHttpResponseType : TypeToken<HttpResponse>() {
}
