package com.ixvatra.moneu.data

/**
 * @Description: 遥控设备型号数据
 */
data class ControlModel(
    val commandInfo: CommandInfo,
    val modelName: String,
    val modelNo: String,
    val musicBgUrl: String,//播放音乐时的背景图片地址
    val musicUrl: String,//回复消息时播放的音乐地址
    val productNo: String//硬件编号
)
