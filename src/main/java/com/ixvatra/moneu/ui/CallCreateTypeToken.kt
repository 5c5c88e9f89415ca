/*
 * Gson type token capturing the nullable CallCreate type for deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.CallCreate

internal class CallCreateTypeToken : TypeToken<CallCreate?>()
