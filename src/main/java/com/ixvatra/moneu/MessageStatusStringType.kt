/*
 * Captures a nullable String as a Ktor TypeBase, keeping its type readable at runtime.
 */
package com.ixvatra.moneu

import io.ktor.client.call.TypeBase

private class MessageStatusStringType : TypeBase<String?>()
