package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclassing keeps the String type argument available at runtime for Ktor's type lookup.
 */
class SelectDeviceStringType : TypeBase<String>()
