package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

//String类型
class StringTypeToken : TypeToken<String>()
