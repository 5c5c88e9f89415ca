package com.ixvatra.moneu.ui

/** * @Description: 远程空调缓存参数类 */
data class RemoteAcParam(
    var userId: Int = 0,
    var deviceId: Int = 0,
    var remotePwd: String = "",
    var remoteUserId: Int = 0,
    var remoteId: Int = 0,

    // 中央空调是否可控（true-轮询到无线遥控 false-轮询到有线遥控）
    var isControl: Boolean = false
)
