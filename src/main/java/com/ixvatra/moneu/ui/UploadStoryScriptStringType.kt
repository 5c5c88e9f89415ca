package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Subclassing TypeBase keeps String as the generic argument, so it survives erasure.
 */
class UploadStoryScriptStringType : TypeBase<String>()
