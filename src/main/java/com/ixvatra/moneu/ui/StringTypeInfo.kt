package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclassing fixes String as the type argument so it survives erasure.
 */
internal class StringTypeInfo : TypeBase<String>()
