package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.PointsMallListResponse

/** Gson 解析积分商城列表响应用的类型占位。 */
internal class MallListTypeToken : TypeToken<PointsMallListResponse>()
