/*
 * Gson type token for deserializing into SelectDeviceData.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.SelectDeviceData

internal class SelectDeviceDataTypeToken : TypeToken<SelectDeviceData>()
