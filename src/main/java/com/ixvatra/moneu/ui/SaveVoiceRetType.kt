/*
 * Gson type token capturing the SaveVoiceRet type for deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.SaveVoiceRet

internal class SaveVoiceRetType : TypeToken<SaveVoiceRet>()
