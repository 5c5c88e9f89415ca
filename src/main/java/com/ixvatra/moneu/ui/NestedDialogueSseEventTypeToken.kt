/*
 * Gson type token for deserializing into DialogueSseEvent.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.DialogueSseEvent

internal class NestedDialogueSseEventTypeToken : TypeToken<DialogueSseEvent>()
