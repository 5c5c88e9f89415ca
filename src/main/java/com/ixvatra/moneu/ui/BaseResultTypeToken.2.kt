/*
 * Gives Gson a reflected type token describing BaseResult for deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class BaseResultTypeToken : TypeToken<BaseResult>()
