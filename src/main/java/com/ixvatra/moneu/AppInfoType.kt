/*
 * Subclassing TypeToken keeps the AppInfo type available for Gson deserialization.
 */
package com.ixvatra.moneu

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.AppInfo

class AppInfoType : TypeToken<AppInfo>()
