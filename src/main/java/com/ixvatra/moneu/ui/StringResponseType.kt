package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * The subclass keeps the String type argument available at runtime despite erasure.
 */
class StringResponseType : TypeBase<String>()
