package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Concrete subclass fixing the TypeBase type argument to String.
 */
class BenefitDesStringType : TypeBase<String>() {
}
