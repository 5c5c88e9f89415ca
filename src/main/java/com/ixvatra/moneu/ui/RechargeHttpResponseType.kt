/*
 * A Gson type token that captures the Ktor HttpResponse type at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class RechargeHttpResponseType : TypeToken<HttpResponse>()
