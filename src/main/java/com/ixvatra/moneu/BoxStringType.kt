/*
 * Ktor TypeBase subclass that keeps String available as a generic type at runtime.
 */
package com.ixvatra.moneu

import io.ktor.client.call.TypeBase

class BoxStringType : TypeBase<String>()
