/*
 * Builds a Gson reflection Type for ChatDetail using an anonymous TypeToken.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.ChatDetail
import java.lang.reflect.Type

internal fun chatDetailType(): Type = object : TypeToken<ChatDetail>() {}.type
