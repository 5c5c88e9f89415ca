/*
 * Gson type token that captures BaseResult for JSON deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class BaseResultType : TypeToken<BaseResult>()
