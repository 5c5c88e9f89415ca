/*
 * Gson type token that captures BaseResult as a reflective Type for parsing.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

internal class ResetPlaySessionGetTypeToken : TypeToken<BaseResult>()
