/*
 * Gson type token for a plain String that keeps the type at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class BenefitDesStringType : TypeToken<String>() {
}
