/*
 * A private ktor TypeBase subclass that captures String as a type.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

private class EditMemoryStringType : TypeBase<String>()
