package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.StoryScriptContext

/**
 * Carries the generic type of StoryScriptContext for Gson.
 */
internal class StoryScriptContextTypeToken : TypeToken<StoryScriptContext>()
