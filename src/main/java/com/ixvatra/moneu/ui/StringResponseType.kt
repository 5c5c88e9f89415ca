/*
 * Subclasses Gson's TypeToken so the String type is readable at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class StringResponseType : TypeToken<String>()
