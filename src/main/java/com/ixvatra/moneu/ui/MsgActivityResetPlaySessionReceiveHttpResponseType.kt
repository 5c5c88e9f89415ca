/*
 * Gson type token that captures HttpResponse as a runtime Type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

internal class MsgActivityResetPlaySessionReceiveHttpResponseType : TypeToken<HttpResponse>()
