/*
 * Concrete subclass that pins String as TypeBase's type argument.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

internal class StringTypeBase : TypeBase<String>()
