/*
 * Gson TypeToken capturing ChatVersion so its type survives erasure at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.ChatVersion

internal class ListChatVersionGetType : TypeToken<ChatVersion>()
