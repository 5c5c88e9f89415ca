/*
 * Wraps DialogueContentMsgSseEvent in a Gson TypeToken that exposes its full type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.DialogueContentMsgSseEvent

private class DialogueContentMsgSseEventTypeToken : TypeToken<DialogueContentMsgSseEvent>()
