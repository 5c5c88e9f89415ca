/*
 * Captures String as a type for Gson through a TypeToken subclass.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class GuessControlStringType : TypeToken<String>()
