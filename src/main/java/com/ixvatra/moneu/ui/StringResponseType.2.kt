/*
 * Subclasses Ktor's TypeBase with String fixed as its type argument.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

class StringResponseType : TypeBase<String>() {
}
