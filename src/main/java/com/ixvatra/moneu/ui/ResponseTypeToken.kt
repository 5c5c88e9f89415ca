/*
 * Subclassing TypeToken lets Gson read the full BaseResult type at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class ResponseTypeToken : TypeToken<BaseResult>()
