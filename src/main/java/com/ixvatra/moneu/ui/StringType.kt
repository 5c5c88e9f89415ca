package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Type descriptor for receiving a Ktor response body as String.
 */
class StringType : TypeBase<String>()
