/*
 * Gson TypeToken subclass that captures String as a runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class StoryBoardStringType : TypeToken<String>()
