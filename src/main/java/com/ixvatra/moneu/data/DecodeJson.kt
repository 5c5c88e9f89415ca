/*
 * Extends BaseResult with a reassignable data field carrying a DecodeJsonData payload.
 */
package com.ixvatra.moneu.data

data class DecodeJson(
    var data: DecodeJsonData
) : BaseResult()
