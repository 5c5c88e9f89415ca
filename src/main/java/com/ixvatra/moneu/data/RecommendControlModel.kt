/*
 * Response type that adds optional recommendation data on top of BaseResult.
 */
package com.ixvatra.moneu.data

data class RecommendControlModel(
    val data: RecommendData?
) : BaseResult()
