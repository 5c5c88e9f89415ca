package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Exists so its generic superclass exposes String as the type argument at runtime.
 */
internal class LoadAiDetailStringType : TypeBase<String>()
