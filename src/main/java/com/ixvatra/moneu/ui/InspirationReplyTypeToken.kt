package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.InspirationReplyData

// 泛型反射
internal class InspirationReplyTypeToken : TypeToken<InspirationReplyData>()
