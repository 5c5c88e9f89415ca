/*
 * BaseResult subclass whose GetBoundMinePromptSettingData payload is null unless supplied.
 */
package com.ixvatra.moneu.data

class GetBoundMinePromptSettingResponse(
    val data: GetBoundMinePromptSettingData? = null
) : BaseResult()
