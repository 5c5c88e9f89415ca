package com.ixvatra.moneu.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Whose cache the stores keep: the debug user when set, else the signed-in account; blank for nobody.
 */
class SessionCacheOwnerTest {
    @Test
    fun ownerRules() {
        assertEquals("42", SessionCacheOwner.resolve("", " 42 "))
        assertEquals("7", SessionCacheOwner.resolve(" 7", "42"))
        assertEquals("42", SessionCacheOwner.resolve("   ", "42"))
        assertEquals("", SessionCacheOwner.resolve(null, null))
        assertEquals("", SessionCacheOwner.resolve("", "  "))
    }
}
