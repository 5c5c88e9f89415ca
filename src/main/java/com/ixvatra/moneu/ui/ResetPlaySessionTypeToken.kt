package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

/**
 * 使用TypeToken
 */
internal class ResetPlaySessionTypeToken: TypeToken<BaseResult>()
