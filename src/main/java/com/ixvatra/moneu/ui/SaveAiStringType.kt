/*
 * Gson TypeToken subclass that keeps String as a concrete runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

internal class SaveAiStringType : TypeToken<String>()
