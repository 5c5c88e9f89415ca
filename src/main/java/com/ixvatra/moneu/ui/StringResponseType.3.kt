/*
 * Subclasses TypeBase to fix its type argument to String.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

class StringResponseType : TypeBase<String>()
