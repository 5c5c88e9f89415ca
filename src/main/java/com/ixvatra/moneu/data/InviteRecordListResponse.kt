package com.ixvatra.moneu.data

/**
 * 邀请记录查询 - 响应体
 */
data class InviteRecordListResponse(
    val data: InviteRecordListData
) : BaseResult()
