/*
 * Gives Gson the full AiDetail type to deserialize through TypeToken.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.AiDetail

class AiDetailTypeToken : TypeToken<AiDetail>()
