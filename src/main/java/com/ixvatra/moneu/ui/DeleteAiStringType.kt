/*
 * Gson TypeToken that captures the String type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class DeleteAiStringType : TypeToken<String>()
