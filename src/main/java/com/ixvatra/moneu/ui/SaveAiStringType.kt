package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclassing keeps the String type argument readable at runtime.
 */
internal class SaveAiStringType : TypeBase<String>()
