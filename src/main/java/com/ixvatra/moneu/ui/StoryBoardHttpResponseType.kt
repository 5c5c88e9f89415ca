package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclassing keeps the HttpResponse type argument available to Ktor at runtime.
 */
class StoryBoardHttpResponseType : TypeBase<HttpResponse>()
