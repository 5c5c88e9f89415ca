package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

/**
 * BaseResult 的类型标记
 */
class AccessProductGetTypeToken : TypeToken<BaseResult>() {
}
