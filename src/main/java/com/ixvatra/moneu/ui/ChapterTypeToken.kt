/*
 * Subclassing Gson's TypeToken captures Chapter as a runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.Chapter

class ChapterTypeToken : TypeToken<Chapter>()
