/*
 * Gson TypeToken subclass that captures OssKey as a reflectable type for parsing.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.OssKey

class OssKeyTypeToken : TypeToken<OssKey>()
