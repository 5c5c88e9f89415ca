/*
 * A Gson type token that lets the parsed body be read as EditStoryResponse.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.EditStoryResponse

class GroupChatEditActivityCompleteGetType : TypeToken<EditStoryResponse>() {

}
