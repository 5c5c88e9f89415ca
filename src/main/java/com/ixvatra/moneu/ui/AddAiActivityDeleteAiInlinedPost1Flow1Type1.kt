package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Captures HttpResponse as a reified type for Ktor body reading.
 */
class AddAiActivityDeleteAiInlinedPost1Flow1Type1 : TypeBase<HttpResponse>() {
}
