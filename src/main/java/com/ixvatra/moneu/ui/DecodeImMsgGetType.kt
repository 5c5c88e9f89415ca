/*
 * Builds a new Gson TypeToken for DecodeJson on every read.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.DecodeJson

internal val decodeImMsgGetType: TypeToken<DecodeJson>
    get() = object : TypeToken<DecodeJson>() {}
