/*
 * Result type carrying one StoryData payload, inheriting whatever BaseResult contributes alongside
 * it.
 */
package com.ixvatra.moneu.data

class Story (
    val data: StoryData
): BaseResult ()
