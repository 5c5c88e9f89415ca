/*
 * Subclassing TypeToken keeps the SelectDeviceV2 type available for Gson.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.SelectDeviceV2

private class SelectDeviceV2TypeToken : TypeToken<SelectDeviceV2>()
