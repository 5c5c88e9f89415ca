/*
 * Gson TypeToken subclass that captures UserSettingInfo as a full generic type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.UserSettingInfo

private class GetSettingInfoType : TypeToken<UserSettingInfo>()
