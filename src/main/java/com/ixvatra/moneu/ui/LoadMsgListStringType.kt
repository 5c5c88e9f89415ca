/*
 * Its supertype argument supplies the reflective type of String when response bodies are received.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

internal class LoadMsgListStringType : TypeToken<String>()
