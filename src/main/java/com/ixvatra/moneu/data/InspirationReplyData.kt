/*
 * Response type that adds optional InspirationData to what BaseResult carries.
 */
package com.ixvatra.moneu.data

data class InspirationReplyData(
    val data: InspirationData?
) : BaseResult()
