/*
 * Ktor TypeBase subclass that keeps String as a runtime type argument.
 */
package com.ixvatra.moneu

import io.ktor.client.call.TypeBase

class AppVersionStringType : TypeBase<String>()
