/*
 * Refers to a story role by its object id together with an integer version.
 */
package com.ixvatra.moneu.data

data class StoryRole(
    val objectId: String,
    val version: Int
)
