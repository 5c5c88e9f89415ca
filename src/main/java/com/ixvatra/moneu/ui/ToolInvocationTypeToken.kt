package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.ToolInvocation

/**
 * Subclassing Gson's TypeToken captures ToolInvocation as a runtime type.
 */
class ToolInvocationTypeToken : TypeToken<ToolInvocation>()
