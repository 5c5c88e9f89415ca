package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclassing keeps HttpResponse as a type argument at runtime, which erased generics would lose.
 */
class RechargeHttpResponseType : TypeBase<HttpResponse>()
