/*
 * Captures String as a Gson TypeToken type for reflective use.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class PayStringType : TypeToken<String>() {
}
