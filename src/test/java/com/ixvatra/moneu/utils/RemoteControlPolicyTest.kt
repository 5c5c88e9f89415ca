/*
 * Pins down the pure decision rules of RemoteControlPolicy in one test of fixed cases. It covers
 * which slider command counts as newer, when remote controls are usable, when leaving needs
 * confirmation, and which quick-command row a function takes. It also covers the entry checks,
 * when product status is sent, which status shows, and how a peer's hex command is rewritten for
 * the local device.
 */
package com.ixvatra.moneu.utils

import com.ixvatra.moneu.utils.RemoteControlPolicy.StatusKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RemoteControlPolicyTest {
    @Test
    fun decisions() {
        // slider commands: newer gesture, or the same gesture with a higher sequence
        assertTrue(RemoteControlPolicy.isNewerSliderCommand("11", 1, 10, 9))
        assertTrue(RemoteControlPolicy.isNewerSliderCommand("10", 10, 10, 9))
        // The same gesture with an equal sequence is not newer: 9 does not beat the last 9.
        assertFalse(RemoteControlPolicy.isNewerSliderCommand("10", 9, 10, 9))
        assertFalse(RemoteControlPolicy.isNewerSliderCommand("9", 50, 10, 9))
        // A gesture id that is not a number counts as newer, and so does sequence 0, even with the
        // older gesture 9.
        assertTrue(RemoteControlPolicy.isNewerSliderCommand("abc", 1, 10, 9))
        assertTrue(RemoteControlPolicy.isNewerSliderCommand("9", 0, 10, 9))

        assertTrue(RemoteControlPolicy.controlsAvailable(peerConnected = true, controlsPaused = false))
        assertFalse(RemoteControlPolicy.controlsAvailable(peerConnected = true, controlsPaused = true))
        assertFalse(RemoteControlPolicy.controlsAvailable(peerConnected = false, controlsPaused = false))

        assertTrue(RemoteControlPolicy.shouldConfirmExit(peerConnected = false, shouldReportDisconnect = true))
        assertFalse(RemoteControlPolicy.shouldConfirmExit(peerConnected = false, shouldReportDisconnect = false))

        assertEquals(0, RemoteControlPolicy.quickCommandRow("01", "01", "02"))
        assertEquals(1, RemoteControlPolicy.quickCommandRow("02", "01", "02"))
        // The function is matched against each row's code in order; no match, even with a null
        // row, gives -1.
        assertEquals(-1, RemoteControlPolicy.quickCommandRow("03", "01", null))

        // entry checks bind the control messages only, and need the peer's entry known
        assertTrue(RemoteControlPolicy.requiresCurrentEntry("REMOTE_BASE_COMMAND"))
        assertFalse(RemoteControlPolicy.requiresCurrentEntry("REMOTE_SYS_TEXT"))
        assertTrue(RemoteControlPolicy.isCurrentEntry("e1", "e1"))
        assertFalse(RemoteControlPolicy.isCurrentEntry("e1", "e0"))
        // Two entries that are equal but empty still don't count as current.
        assertFalse(RemoteControlPolicy.isCurrentEntry("", ""))

        assertTrue(RemoteControlPolicy.shouldSendProductStatus("P2", "P1", forceSend = false))
        assertFalse(RemoteControlPolicy.shouldSendProductStatus("P1", "P1", forceSend = false))
        assertTrue(RemoteControlPolicy.shouldSendProductStatus("P1", "P1", forceSend = true))
        // An empty product is never sent, not even when forced.
        assertFalse(RemoteControlPolicy.shouldSendProductStatus("", "P1", forceSend = true))

        assertEquals(StatusKind.CHAT_AVAILABLE, RemoteControlPolicy.statusKind(true, false, hasControlProduct = false))
        assertEquals(StatusKind.TARGET_DISCONNECTED, RemoteControlPolicy.statusKind(false, false, true))
        assertEquals(StatusKind.PAUSED, RemoteControlPolicy.statusKind(true, true, true))
        assertEquals(StatusKind.ACTIVE, RemoteControlPolicy.statusKind(true, false, true))

        // a peer's command is rewritten for the local device, and refused outside its functions
        assertEquals("A1013205", RemoteControlPolicy.normalizedCommand("B7013205", "A1X", setOf("01", "02")))
        // As in the case above, B7 01 32 05 becomes A1 01 32 05. The first two characters give way
        // to the first two of the local prefix A1X, and function 01 is in the allowed set. Here
        // the surrounding spaces are trimmed first.
        assertEquals("A1020000", RemoteControlPolicy.normalizedCommand(" B7020000 ", "A1", setOf("01", "02")))
        assertNull(RemoteControlPolicy.normalizedCommand("B7033205", "A1", setOf("01", "02")))
        // These are refused too: a frame shorter than eight characters, and a local prefix of one
        // character.
        assertNull(RemoteControlPolicy.normalizedCommand("B70132", "A1", setOf("01")))
        assertNull(RemoteControlPolicy.normalizedCommand("B7013205", "A", setOf("01")))
    }
}
