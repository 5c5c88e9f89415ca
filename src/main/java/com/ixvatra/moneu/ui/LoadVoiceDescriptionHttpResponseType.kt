/*
 * Gson type token for Ktor's HttpResponse, keeping the full type available at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class LoadVoiceDescriptionHttpResponseType : TypeToken<HttpResponse>()
