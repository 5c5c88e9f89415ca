/*
 * Result type carrying one StoryBoardData payload, inheriting whatever BaseResult contributes
 * alongside it.
 */
package com.ixvatra.moneu.data

class StoryBoard(
    val data: StoryBoardData
) : BaseResult()
