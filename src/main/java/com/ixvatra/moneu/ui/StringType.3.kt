/*
 * A type token subclass that fixes Ktor's TypeBase generic argument to String.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

class StringType : TypeBase<String>() {

}
