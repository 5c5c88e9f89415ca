/*
 * Declares a Gson type token that captures String as its target type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class UploadStoryScriptStringType : TypeToken<String>()
