package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclassing keeps String as a type argument at runtime, which erased generics would lose.
 */
class RechargeStringType : TypeBase<String>()
