/*
 * Holds the list of settings carried inside a UserSettingInfo response.
 */
package com.ixvatra.moneu.data

data class UserSettingsData(
    val settings: List<UserSettingInfoData>
)
