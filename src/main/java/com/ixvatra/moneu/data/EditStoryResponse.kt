/*
 * Extends BaseResult with story data that defaults to an all-default EditStoryResponseData.
 */
package com.ixvatra.moneu.data

data class EditStoryResponse(
    val data: EditStoryResponseData = EditStoryResponseData(),
) : BaseResult()
