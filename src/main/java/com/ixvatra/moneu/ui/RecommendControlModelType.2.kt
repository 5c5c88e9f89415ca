/*
 * Captures RecommendControlModel as a full type for Gson deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.RecommendControlModel

class RecommendControlModelType : TypeToken<RecommendControlModel>() {
}
