/*
 * Gson type token holding HttpResponse for use as a runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class SelectDeviceResponseType : TypeToken<HttpResponse>()
