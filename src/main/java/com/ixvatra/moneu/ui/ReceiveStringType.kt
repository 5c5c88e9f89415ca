/*
 * Holds the String type as a Gson TypeToken for reflective type lookup.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

class ReceiveStringType : TypeToken<String>()
