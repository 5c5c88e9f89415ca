/*
 * Gson type token capturing BenefitDesc for generic deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BenefitDesc

class BenefitDescTypeToken : TypeToken<BenefitDesc>()
