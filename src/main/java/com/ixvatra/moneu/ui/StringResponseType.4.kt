/*
 * Subclassing TypeBase fixes its type argument to String, keeping it at runtime.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

class StringResponseType : TypeBase<String>()
