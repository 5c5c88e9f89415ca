/*
 * Value wrapper around a non-null list of StoryX items, with no default supplied.
 */
package com.ixvatra.moneu.data

data class StoryData (
    val storys: List<StoryX>
)
