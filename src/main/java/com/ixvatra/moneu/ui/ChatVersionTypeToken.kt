/*
 * TypeToken subclass that captures the ChatVersion type for Gson.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.ChatVersion

private class ChatVersionTypeToken : TypeToken<ChatVersion>()
