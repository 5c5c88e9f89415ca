package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * exchangeInner reads String from this superclass type argument by reflection.
 */
class ExchangeStringType : TypeBase<String>()
