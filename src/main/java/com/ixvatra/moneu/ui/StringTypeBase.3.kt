/*
 * Its generic superclass supplies String's Java type for reading responses as text.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

internal class StringTypeBase : TypeBase<String>()
