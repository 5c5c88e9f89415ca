/*
 * Pairs a list of objects with a PageInfo value.
 */
package com.ixvatra.moneu.data

data class AiObjectData(
    val objects: List<AiObjectObject>,
    val pageInfo: PageInfo
)
