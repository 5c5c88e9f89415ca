/*
 * Subclasses TypeToken so Gson can obtain the runtime Type of BaseResult.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class BaseResultTypeToken : TypeToken<BaseResult>()
