/*
 * Pairs BaseResult fields with a non-null SendIMRestData payload of id and flag.
 */
package com.ixvatra.moneu.data

data class SendIMRest(
    val data: SendIMRestData
) : BaseResult()
