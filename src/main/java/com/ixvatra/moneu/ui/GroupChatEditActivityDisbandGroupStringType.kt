/*
 * A Gson type token whose generic superclass carries String, which the disband flow reads
 * reflectively.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class GroupChatEditActivityDisbandGroupStringType : TypeToken<String>() {

}
