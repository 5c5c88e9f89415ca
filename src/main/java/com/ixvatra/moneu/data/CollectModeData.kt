/*
 * Pairs a list of Model entries with a PageInfo value; both are required.
 */
package com.ixvatra.moneu.data

data class CollectModeData(
    val models: List<Model>,
    val pageInfo: PageInfo
)
