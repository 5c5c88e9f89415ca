/*
 * Ktor TypeBase subclass that captures the String type at runtime.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

class SwitchChatVersionStringType : TypeBase<String>()
