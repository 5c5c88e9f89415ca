package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

/**
 * Declares a Gson type token that captures Ktor's HttpResponse type.
 */
class UploadStoryScriptHttpResponseType : TypeToken<HttpResponse>()
