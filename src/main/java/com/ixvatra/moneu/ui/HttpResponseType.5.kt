package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * @ClassName: HttpResponseType
 * @PackageName: com.ixvatra.moneu.ui
 */
class HttpResponseType : TypeBase<HttpResponse>()
