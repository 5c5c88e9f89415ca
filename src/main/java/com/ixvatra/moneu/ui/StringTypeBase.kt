/*
 * Subclassing Gson's TypeToken keeps String available as a runtime type argument.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class StringTypeBase : TypeToken<String>()
