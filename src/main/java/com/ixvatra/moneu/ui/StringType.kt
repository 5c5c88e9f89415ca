/*
 * This TypeToken subclass carries String as a runtime Type for Gson.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class StringType : TypeToken<String>()
