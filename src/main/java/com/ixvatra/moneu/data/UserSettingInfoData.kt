/*
 * Holds one user setting as a key, a name and a string value.
 */
package com.ixvatra.moneu.data

data class UserSettingInfoData(
    val settingKey: String,
    val settingName: String,
    val settingValue: String
)
