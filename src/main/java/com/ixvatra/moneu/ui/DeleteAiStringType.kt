package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclassing keeps the String type argument visible at runtime despite erasure.
 */
class DeleteAiStringType : TypeBase<String>()
