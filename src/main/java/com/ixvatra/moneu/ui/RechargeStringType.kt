/*
 * A Gson type token that captures the String type at runtime.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class RechargeStringType : TypeToken<String>()
