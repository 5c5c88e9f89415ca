package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclassing TypeBase keeps String available to Ktor as a runtime type.
 */
class EditMemoryStringType : TypeBase<String>()
