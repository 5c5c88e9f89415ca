/*
 * Gson type token for parsing a bind result into ProductBindResult.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.ProductBindResult

class BindDeviceTypeToken : TypeToken<ProductBindResult>() {
}
