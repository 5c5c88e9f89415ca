/*
 * Captures the full DetailStoryResponse type as a Gson TypeToken for deserialization.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.DetailStoryResponse

class StoryDetailType : TypeToken<DetailStoryResponse>()
