package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclassing keeps String as a type argument visible at runtime.
 */
class ReceiveStringType : TypeBase<String>()
