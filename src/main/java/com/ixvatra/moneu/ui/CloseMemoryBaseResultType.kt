/*
 * A private Gson TypeToken subclass that captures BaseResult as a type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

private class CloseMemoryBaseResultType : TypeToken<BaseResult>()
