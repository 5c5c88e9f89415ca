package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * The subclass keeps String as a type argument that stays readable at runtime.
 */
class StringTypeBase : TypeBase<String>()
