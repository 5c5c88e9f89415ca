/*
 * Wraps MatchRemote in a Gson TypeToken so its full type is kept for deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.MatchRemote

class MatchRemoteTypeToken : TypeToken<MatchRemote>()
