/*
 * Gives Gson a reified type for parsing JSON into MemoryParts.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.MemoryParts

class MemoryPartsTypeToken : TypeToken<MemoryParts>()
