/*
 * Subclasses Ktor's TypeBase with String, keeping that generic type argument on the superclass.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

class StringType : TypeBase<String>()
