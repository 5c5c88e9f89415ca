package com.ixvatra.moneu.data

/**
 * 启动托管 返回实体
 */
class LaunchRemote(
    val data: LaunchRemoteData,
) : BaseResult()
