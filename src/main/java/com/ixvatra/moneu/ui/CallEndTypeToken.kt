package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.CallEnd

/** TypeToken for CallEnd body JSON (Gson fromJson with explicit type). */
class CallEndTypeToken : TypeToken<CallEnd>()
