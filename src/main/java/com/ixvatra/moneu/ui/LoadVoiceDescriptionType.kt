/*
 * Captures CommonLink as a Gson TypeToken so its type can be used for reflective parsing.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.CommonLink

class LoadVoiceDescriptionType : TypeToken<CommonLink>() {
}
