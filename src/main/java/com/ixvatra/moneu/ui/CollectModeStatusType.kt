/*
 * Gson TypeToken subclass that captures ModeCollectStatus as a runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.ModeCollectStatus

class CollectModeStatusType : TypeToken<ModeCollectStatus>()
