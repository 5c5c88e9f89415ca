/*
 * Subclasses Gson's TypeToken so MsgContent is captured as a runtime Type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.MsgContent

class MsgContentType : TypeToken<MsgContent>() {
}
