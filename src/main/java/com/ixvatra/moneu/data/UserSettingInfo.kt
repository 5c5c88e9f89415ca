/*
 * Wraps a UserSettingsData payload as a BaseResult response.
 */
package com.ixvatra.moneu.data

class UserSettingInfo (
    val data: UserSettingsData
): BaseResult()
