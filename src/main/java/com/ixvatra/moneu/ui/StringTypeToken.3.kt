package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclassing TypeBase captures String as a generic type for Ktor.
 */
class StringTypeToken : TypeBase<String>()
