/*
 * Holds one function's slider settings: Float step, Int strength bounds, icon and name.
 */
package com.ixvatra.moneu.data

data class SliderFuncConfig(
    val funcCode: String,
    val icon: String,
    val step: Float,
    val funcShowName: String,
    val strengthMax: Int,
    val strengthMin: Int
)
