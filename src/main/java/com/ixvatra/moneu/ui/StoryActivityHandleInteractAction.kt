/*
 * Sends an interaction's control commands over BLE in groups by feature, one
 * sendAutoRoutedLooperCommand call per feature key; a missing command list sends nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.Interact
import com.ixvatra.moneu.utils.BLEConnectV2

/**
 * 故事交互动作：取交互的指令列表，按指令中的功能段分组后发送
 */
internal class StoryActivityHandleInteractAction(
    private val interact: Interact
) : () -> Unit {
    override fun invoke() {
        handleInteractAction(interact)
    }
}

/**
 * 故事交互事件处理函数
 *
 * 处理流程:
 * 1. 取出交互的指令列表
 * 2. 按功能段分组，功能段为空时归入 "legacy"
 * 3. 逐组发送指令
 */
private fun handleInteractAction(interact: Interact) {
    // The key is characters three and four of each command string, so "A1B2C3" groups under "B2";
    // a command of two characters or fewer gets a blank key and falls under "legacy".
    val commands = interact.runCommand?.controlModelCommands.orEmpty()
        .groupBy { it.command.drop(2).take(2).ifBlank { "legacy" } }
    // groupBy keeps keys in first-seen order, so groups go out in the order their feature first
    // appears.
    commands.forEach { (feature, featureCommands) ->
        BLEConnectV2.getInstance().sendAutoRoutedLooperCommand(featureCommands, feature)
    }
}
