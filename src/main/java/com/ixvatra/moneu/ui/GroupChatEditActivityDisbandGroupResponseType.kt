/*
 * A Gson type token capturing Ktor's HttpResponse as a generic type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

class GroupChatEditActivityDisbandGroupResponseType : TypeToken<HttpResponse>() {

}
