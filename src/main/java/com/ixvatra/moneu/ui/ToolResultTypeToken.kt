package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.ToolResult

/**
 * Subclassing Gson's TypeToken captures ToolResult as a runtime type.
 */
class ToolResultTypeToken : TypeToken<ToolResult>()
