/*
 * Value wrapper around a non-null list of Board items, with no default supplied.
 */
package com.ixvatra.moneu.data

data class StoryBoardData (
    val boards: List<Board>
)
