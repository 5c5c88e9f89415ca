/*
 * Keeps the generic type ModeCollectStatus? so Gson can deserialize into it.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.ModeCollectStatus

internal class ModeCollectStatusType : TypeToken<ModeCollectStatus?>() {}
