/*
 * Wraps one AiDetailObject; the field name needs backticks because object is a Kotlin keyword.
 */
package com.ixvatra.moneu.data

data class AiDetailData(
    val `object`: AiDetailObject,
)
