/*
 * Supplies Gson with a type descriptor for deserializing BaseResult JSON.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class BaseResultTypeToken : TypeToken<BaseResult>()
