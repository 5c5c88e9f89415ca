/*
 * Gson type token that keeps the HttpResponse type available for reflective lookups.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class AddAiActivityDeleteAiInlinedPost1Flow1Type1 : TypeToken<HttpResponse>() {
}
