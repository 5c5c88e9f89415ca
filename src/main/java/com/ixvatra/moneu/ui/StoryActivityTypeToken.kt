/*
 * Declares a Gson type token whose captured type is Any.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class StoryActivityTypeToken : TypeToken<Any>()
