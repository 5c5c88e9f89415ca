/*
 * Gson type token that captures String as a runtime Type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

internal class MsgActivityResetPlaySessionReceiveStringType : TypeToken<String>()
