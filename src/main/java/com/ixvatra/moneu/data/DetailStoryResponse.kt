/*
 * Extends BaseResult with a required, non-null DetailStoryData payload.
 */
package com.ixvatra.moneu.data

class DetailStoryResponse(

    val data: DetailStoryData,

    ) : BaseResult()
