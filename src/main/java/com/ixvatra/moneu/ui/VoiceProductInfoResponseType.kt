package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

/**
 * Gson TypeToken that captures Ktor's HttpResponse as a runtime type.
 */
class VoiceProductInfoResponseType : TypeToken<HttpResponse>()
