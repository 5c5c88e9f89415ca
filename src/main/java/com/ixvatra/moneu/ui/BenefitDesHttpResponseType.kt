package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Concrete subclass fixing the TypeBase type argument to HttpResponse.
 */
class BenefitDesHttpResponseType : TypeBase<HttpResponse>() {
}
