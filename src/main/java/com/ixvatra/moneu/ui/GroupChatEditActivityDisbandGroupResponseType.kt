package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * Subclass keeps HttpResponse readable as the generic superclass argument.
 */
class GroupChatEditActivityDisbandGroupResponseType : TypeBase<HttpResponse>() {

}
