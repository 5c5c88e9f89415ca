/*
 * Subclassing Gson's TypeToken captures String as a runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class ChatVersionStringType : TypeToken<String>()
