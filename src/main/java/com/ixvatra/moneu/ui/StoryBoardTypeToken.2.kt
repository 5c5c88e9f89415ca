/*
 * Wraps StoryBoard in a Gson TypeToken that exposes its full type for parsing.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.StoryBoard

private class UiStoryBoardTypeToken : TypeToken<StoryBoard>()
