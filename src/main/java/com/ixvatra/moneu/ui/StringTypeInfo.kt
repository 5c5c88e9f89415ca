/*
 * Gson TypeToken whose captured type argument is String.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

internal class StringTypeInfo : TypeToken<String>()
