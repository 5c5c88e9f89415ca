package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclassing keeps String as a generic argument that is readable at runtime.
 */
class PayStringType : TypeBase<String>() {
}
