package com.ixvatra.moneu.ui

/**
 * A light-mode setting the remote screen sends to the peer: the command string (rgbMode) with the
 * mode code and the value it was built from.
 */
data class DiyRGBMode(
    val rgbMode: String = "",
    val modeCode: String = "",
    val value: String = ""
)
