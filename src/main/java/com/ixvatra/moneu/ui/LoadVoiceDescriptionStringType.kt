package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Fixes String as the type argument so it can be read at runtime.
 */
class LoadVoiceDescriptionStringType : TypeBase<String>()
