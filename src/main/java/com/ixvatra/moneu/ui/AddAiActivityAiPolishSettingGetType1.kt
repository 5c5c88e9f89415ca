/*
 * Gson type token that keeps the AiPolishDescribe type available after erasure.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.AiPolishDescribe

class AddAiActivityAiPolishSettingGetType1 : TypeToken<AiPolishDescribe>() {
}
