package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.SelectDeviceV2

/**
 * 设备/产品类型令牌
 */
class SelectDeviceTypeToken : TypeToken<SelectDeviceV2>()
