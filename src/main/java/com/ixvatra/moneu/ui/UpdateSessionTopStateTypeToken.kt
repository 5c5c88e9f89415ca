/*
 * A TypeToken subclass that captures BaseResult as Gson's parse type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class UpdateSessionTopStateTypeToken : TypeToken<BaseResult>()
