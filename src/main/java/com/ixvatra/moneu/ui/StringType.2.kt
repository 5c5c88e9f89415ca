/*
 * Ktor TypeBase subclass that captures the nullable String type.
 */
package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

class StringType : TypeBase<String?>()
