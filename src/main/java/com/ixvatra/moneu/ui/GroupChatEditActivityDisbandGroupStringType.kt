package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclass keeps String readable as the generic superclass argument.
 */
class GroupChatEditActivityDisbandGroupStringType : TypeBase<String>() {

}
