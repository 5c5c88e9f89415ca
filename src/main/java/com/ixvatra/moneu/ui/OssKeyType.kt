package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.OssKey

/**
 * @ClassName: OssKeyType
 * @PackageName: com.ixvatra.moneu.ui
 */
class OssKeyType : TypeToken<OssKey>()
