/*
 * Gson type token for a plain String, for calls that need a Type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class EditMemoryStringType : TypeToken<String>()
