/*
 * Gson type token for deserializing into DialogueContentSseEvent.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.DialogueContentSseEvent

internal class NestedDialogueContentSseEventTypeToken : TypeToken<DialogueContentSseEvent>()
