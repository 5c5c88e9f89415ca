package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.RiskRecallNotice

/**
 * Lets Gson read RiskRecallNotice from this subclass's supertype.
 */
class RiskRecallTypeToken : TypeToken<RiskRecallNotice>()
