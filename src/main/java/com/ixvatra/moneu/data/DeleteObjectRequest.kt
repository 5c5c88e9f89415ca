/*
 * Pairs a required objectId string with an integer chatType, and neither has a default.
 */
package com.ixvatra.moneu.data

data class DeleteObjectRequest(
    val objectId: String,
    val chatType: Int
)
