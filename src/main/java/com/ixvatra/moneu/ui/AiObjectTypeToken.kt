/*
 * Subclasses Gson's TypeToken so the AiObject type is available at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.AiObject

internal class AiObjectTypeToken : TypeToken<AiObject>()
