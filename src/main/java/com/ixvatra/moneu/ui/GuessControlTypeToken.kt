/*
 * Subclassing TypeToken keeps the GuessControl type at runtime for Gson deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.GuessControl

class GuessControlTypeToken : TypeToken<GuessControl>() {

}
