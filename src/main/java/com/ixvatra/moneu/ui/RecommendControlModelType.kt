/*
 * Subclasses Gson's TypeToken so RecommendControlModel's type is readable at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.RecommendControlModel

class RecommendControlModelType : TypeToken<RecommendControlModel>()
