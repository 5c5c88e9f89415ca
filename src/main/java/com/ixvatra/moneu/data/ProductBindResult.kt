/*
 * Bind response extending BaseResult, with a nullable payload that may be absent.
 */
package com.ixvatra.moneu.data

data class ProductBindResult(
    val data: ProductBindResultData?
) : BaseResult()
