package com.ixvatra.moneu.utils.audio

import com.ixvatra.moneu.utils.BleControlStrength
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that turn a level (0..100) into the strength a device command carries. */
@RunWith(RobolectricTestRunner::class)
class DeviceLevelRulesTest {

    @Test
    fun audioCommandEncoding() {
        val config = AudioCommandConfig(prefix = "A1", function = "01", minimum = 10, maximum = 160, step = 1.5)
        // prefix, function, strength in two hex digits, time byte 05
        assertEquals("A1011905", config.command(10))      // floor(10 + 10 * 1.5) = 25
        assertEquals("A101A005", config.command(100))     // 160, the maximum
        assertEquals("A101A005", config.command(250))     // above 100 counts as 100
        assertEquals("A1010B05", config.command(1))       // floor(11.5) = 11
        // zero and below: the pause frame, not the minimum
        assertEquals("A1010000", config.command(0))
        assertEquals("A1010000", config.command(-5))
        // a config that can't make a valid frame sends nothing
        assertNull(config.copy(prefix = "A").command(50))
        assertNull(config.copy(minimum = 160).command(50))
        assertNull(config.copy(step = 0.0).command(50))
    }

    @Test
    fun sliderStrengthStaysInTheProductRange() {
        assertEquals(60, BleControlStrength.value(50, 10, 110, null))   // (110-10)/100 a step
        assertEquals(110, BleControlStrength.value(400, 10, 110, null)) // level capped at 100
        assertEquals(0, BleControlStrength.value(0, 10, 110, null))     // 0 is off
        assertEquals(30, BleControlStrength.value(50, 10, 30, 2.0))     // the step is clamped to the range
        assertEquals(0, BleControlStrength.value(50, 10, 300, null))    // a range past 255 is refused
        assertEquals(0, BleControlStrength.value(50, 10, 110, -1.0))    // so is a negative step
    }

    @Test
    fun audioFunctionSelectionKeepsOneFunction() {
        val available = listOf("01", "02")
        assertEquals(listOf("02"), AudioFunctionSelection.normalize(available, listOf("02", "09"), fileMode = false))
        // nothing left: every function; a file always plays on every function
        assertEquals(available, AudioFunctionSelection.normalize(available, listOf("09"), fileMode = false))
        assertEquals(available, AudioFunctionSelection.normalize(available, listOf("01"), fileMode = true))
        assertEquals(listOf("01", "02"), AudioFunctionSelection.toggle(listOf("01"), "02"))
        assertEquals(listOf("02"), AudioFunctionSelection.toggle(listOf("01", "02"), "01"))
        assertEquals(listOf("02"), AudioFunctionSelection.toggle(listOf("02"), "02"))
    }
}
