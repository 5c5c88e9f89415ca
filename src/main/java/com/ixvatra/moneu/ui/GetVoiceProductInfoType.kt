/*
 * Gson type token for VoiceResDes, keeping the full type available at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.VoiceResDes

class GetVoiceProductInfoType : TypeToken<VoiceResDes>()
