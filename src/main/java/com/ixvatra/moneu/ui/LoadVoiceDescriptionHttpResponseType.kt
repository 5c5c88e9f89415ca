package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Fixes HttpResponse as the type argument so it can be read at runtime.
 */
class LoadVoiceDescriptionHttpResponseType : TypeBase<HttpResponse>()
