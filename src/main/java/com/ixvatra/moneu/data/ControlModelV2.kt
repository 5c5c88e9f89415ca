/*
 * All fields are nullable, and the model number and both URLs default to empty strings.
 */
package com.ixvatra.moneu.data

data class ControlModelV2(
    val commandInfo: CommandInfoV2?,
    val modelName: String?,
    val modelNo: String? = "",
    val musicBgUrl: String? = "",
    val musicUrl: String? = "",
    val productNo: String?
)
