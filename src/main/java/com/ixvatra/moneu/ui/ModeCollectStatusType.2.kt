/*
 * Subclassing TypeToken keeps ModeCollectStatus available as a reflectable type for Gson.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.ModeCollectStatus

class ModeCollectStatusType : TypeToken<ModeCollectStatus>()
