/*
 * Gson TypeToken subclass that captures CommonLink as a runtime type.
 */
package com.ixvatra.moneu

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.CommonLink

class CommonLinkType : TypeToken<CommonLink>()
