/*
 * Subclassing TypeToken records ListMinePromptSettingResponse as a runtime Type for Gson parsing.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.ListMinePromptSettingResponse

class PersonaListTypeToken : TypeToken<ListMinePromptSettingResponse>()
