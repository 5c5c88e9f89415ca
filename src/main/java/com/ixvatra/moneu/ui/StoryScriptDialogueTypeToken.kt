/*
 * Gson type token that captures StoryScriptDialogue for deserialisation.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.StoryScriptDialogue

class StoryScriptDialogueTypeToken : TypeToken<StoryScriptDialogue>()
