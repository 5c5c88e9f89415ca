/*
 * Gson type token carrying the String type so Gson can resolve it reflectively.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class AddAiActivityDeleteAiInlinedPost1Flow1Type2 : TypeToken<String>() {
}
