/*
 * Gives Gson a concrete TypeToken for deserializing into BaseResult.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class CloseRemoteTypeToken : TypeToken<BaseResult>()
