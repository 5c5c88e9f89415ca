/*
 * Subclassing Gson's TypeToken keeps StoryBoard available as a runtime type argument.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.StoryBoard

class StoryBoardTypeToken : TypeToken<StoryBoard>()
