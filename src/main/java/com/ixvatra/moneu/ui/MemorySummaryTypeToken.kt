package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.MemorySummary

/**
 * TypeToken for MemorySummary type
 */
private class MemorySummaryTypeToken : TypeToken<MemorySummary>()
