package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Captures String as a type argument for Ktor's TypeBase.
 */
class GuessControlStringType : TypeBase<String>()
