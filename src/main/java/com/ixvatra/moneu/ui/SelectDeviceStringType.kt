/*
 * Gson type token holding String for use as a runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class SelectDeviceStringType : TypeToken<String>()
