package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * Captures String as a reified type for Ktor body reading.
 */
class AddAiActivityDeleteAiInlinedPost1Flow1Type2 : TypeBase<String>() {
}
