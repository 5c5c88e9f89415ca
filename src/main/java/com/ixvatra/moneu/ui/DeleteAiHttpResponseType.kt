/*
 * Gson TypeToken that captures the ktor HttpResponse type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class DeleteAiHttpResponseType : TypeToken<HttpResponse>()
