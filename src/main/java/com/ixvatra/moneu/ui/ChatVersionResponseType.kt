package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Keeps HttpResponse as the type argument for Ktor type lookups.
 */
class ChatVersionResponseType : TypeBase<HttpResponse>()
