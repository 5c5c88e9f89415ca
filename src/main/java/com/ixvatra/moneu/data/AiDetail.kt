/*
 * Extends BaseResult with an AiDetailData payload under data.
 */
package com.ixvatra.moneu.data

class AiDetail(
    val data: AiDetailData,
) : BaseResult()
