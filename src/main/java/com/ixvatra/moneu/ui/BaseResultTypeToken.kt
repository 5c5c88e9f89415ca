/*
 * Subclassing TypeToken captures BaseResult as a generic type that Gson can read.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

internal class BaseResultTypeToken : TypeToken<BaseResult>()
