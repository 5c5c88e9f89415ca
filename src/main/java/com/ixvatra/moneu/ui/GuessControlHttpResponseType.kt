package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Captures HttpResponse as a type argument for Ktor's TypeBase.
 */
class GuessControlHttpResponseType : TypeBase<HttpResponse>()
