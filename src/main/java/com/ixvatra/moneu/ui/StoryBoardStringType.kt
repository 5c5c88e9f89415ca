package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclassing keeps the String type argument available to Ktor at runtime.
 */
class StoryBoardStringType : TypeBase<String>()
