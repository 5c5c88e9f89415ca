package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Keeps String as the type argument for Ktor type lookups.
 */
class ChatVersionStringType : TypeBase<String>()
