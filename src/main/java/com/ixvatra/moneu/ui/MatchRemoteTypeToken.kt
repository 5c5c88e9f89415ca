/*
 * Subclasses Gson's TypeToken to capture MatchRemote as a reflected Type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.MatchRemote

class MatchRemoteTypeToken : TypeToken<MatchRemote>()
