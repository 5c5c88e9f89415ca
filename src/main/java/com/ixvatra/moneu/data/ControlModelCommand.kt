package com.ixvatra.moneu.data

import java.io.Serializable

/**
 * @Description: 设备命令数据
 */
data class ControlModelCommand(
    val command: String = "",//指令
    val strength: Int = 0,//当前强度
    val time: Int = 0,//当前运行时间
    val deviceNo: String = "",//设备编号
    val strengthCommand: String = "",//强度命令
    val timeCommand: String = "",//时间命令
    var click: Boolean = false,//是否点击
) : Serializable
