/*
 * Gson TypeToken whose captured type argument is the CommonLink class.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.CommonLink

class CommonLinkTypeToken : TypeToken<CommonLink>()
