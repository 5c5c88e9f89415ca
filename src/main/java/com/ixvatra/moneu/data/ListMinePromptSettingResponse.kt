package com.ixvatra.moneu.data

/**
 * 我的预设设定列表 响应体
 */
class ListMinePromptSettingResponse(
    val data: ListMinePromptSettingData
) : BaseResult()
