/*
 * Gson type token that captures AiObject for generic deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.AiObject

class myAiListTypeToken: TypeToken<AiObject>()
