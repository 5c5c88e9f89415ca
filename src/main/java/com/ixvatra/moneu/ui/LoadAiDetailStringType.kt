/*
 * Exposes String as a TypeToken type argument for the request flow.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

internal class LoadAiDetailStringType : TypeToken<String>()
