/*
 * Gson type token describing String, keeping the full type available at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class LoadVoiceDescriptionStringType : TypeToken<String>()
