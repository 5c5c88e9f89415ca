package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclassing TypeBase keeps HttpResponse as the generic argument, so it survives erasure.
 */
class UploadStoryScriptHttpResponseType : TypeBase<HttpResponse>()
