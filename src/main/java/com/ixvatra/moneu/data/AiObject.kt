/*
 * Wraps object-list data as a BaseResult, and its generated equality compares only data, not
 * inherited fields.
 */
package com.ixvatra.moneu.data

data class AiObject(
    val data: AiObjectData
) : BaseResult()
