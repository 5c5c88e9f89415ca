/*
 * Gson type token whose type is BaseResult, for generic deserialisation.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class ExchangeTypeToken : TypeToken<BaseResult>()
