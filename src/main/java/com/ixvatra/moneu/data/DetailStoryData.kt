/*
 * Wraps one DetailStoryObject, and the backticks are needed because object is a Kotlin keyword.
 */
package com.ixvatra.moneu.data

data class DetailStoryData(
    val `object`: DetailStoryObject
)
