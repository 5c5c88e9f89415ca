package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

/**
 * 获取类型
 */
class CloseMemoryGetType : TypeToken<BaseResult>()
