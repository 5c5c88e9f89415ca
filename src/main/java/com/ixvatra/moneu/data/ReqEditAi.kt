package com.ixvatra.moneu.data

/**
 * 编辑 AI 请求参数
 */
class ReqEditAi (
    val `object`: ObjectAi
)
