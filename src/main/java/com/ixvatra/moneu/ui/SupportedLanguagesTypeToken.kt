/*
 * Holds the SupportedLanguages type as a Gson TypeToken for generic deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.SupportedLanguages

class SupportedLanguagesTypeToken : TypeToken<SupportedLanguages>()
