/*
 * Immutable role entry of a story; every field defaults to empty or zero.
 */
package com.ixvatra.moneu.data

data class DetailStoryRole(

    val objectId: String = "",

    val version: Int = 0,

    val name: String = "",

    val avatar: String = "",

    val prompt: String = "",

    )
