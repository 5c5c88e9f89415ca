/*
 * Captures BaseResult as a Gson TypeToken, for use as a response type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class DeleteMemoriesTypeToken : TypeToken<BaseResult>()
