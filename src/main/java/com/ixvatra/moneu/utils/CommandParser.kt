/*
 * Parses a compact text format into ProductCommandV2 objects. Blocks are separated by "^" and each
 * has the form "<head>@<configs>": the head's first two characters give the device id, its last
 * two the func code, and the configs are "#"-separated four-digit chunks. For example,
 * "AB01@5010#3005" gives device "AB", func "01" and configs (50, 1000) and (30, 500). Malformed
 * pieces are dropped instead of failing the whole parse.
 */
package com.ixvatra.moneu.utils

import com.ixvatra.moneu.data.CommandConfigV2
import com.ixvatra.moneu.data.CommandInfoV2
import com.ixvatra.moneu.data.FuncCommandV2
import com.ixvatra.moneu.data.ProductCommandV2

object CommandParser {

    private fun parseCommandConfigs(content: String): List<CommandConfigV2> {
        // Chunks of any length other than four are discarded, so a block whose configs are all
        // invalid still yields a product with an empty config list.
        return content.split("#")
            .filter { it.isNotEmpty() && it.length == 4 }  // 过滤无效内容，确保每个配置块是 4 字符
            .mapNotNull { parseSingleConfig(it) }  // 解析每个配置块
    }

    private fun parseSingleConfig(content: String): CommandConfigV2? {
        // Both halves are read as decimal; a non-numeric chunk throws and becomes null here, which
        // removes it from the result.
        return try {
            val strength = content.substring(0, 2).toInt()  // 前两位代表强度
            val time = content.substring(2, 4).toInt()  // 后两位代表时间，需要乘以 100
            CommandConfigV2(strength, time * 100)  // 创建并返回 CommandConfigV2 对象
        } catch (e: Exception) {
            null
        }
    }

    private fun parseSingleDeviceCommand(content: String): ProductCommandV2? {
        val parts = content.split("@")
        // A block with no "@", or with more than one, is discarded.
        if (parts.size != 2) return null

        val deviceId = parts[0].trim().take(2)  // 获取设备ID
        val commandConfigs = parts[1].trim()  // 获取命令配置内容
        val funcCode = parts[0].trim().takeLast(2)  // 获取功能代码

        val configs = parseCommandConfigs(commandConfigs)

        val funcCommand = FuncCommandV2(
            commandConfigs = configs,
            funcCode = funcCode
        )

        // Parsed products always carry globalTime 0.
        return ProductCommandV2(
            deviceNo = deviceId,
            funcCommands = listOf(funcCommand),
            globalTime = 0L
        )
    }

    fun parseCommandInfo(cmdString: String): CommandInfoV2 {
        val deviceCommands = cmdString.split("^")
            .filter { it.isNotEmpty() }  // 过滤无效内容，确保每个设备命令块不为空
            .mapNotNull { parseSingleDeviceCommand(it) }  // 解析每个设备命令

        return CommandInfoV2(deviceCommands, null, null)  // 返回解析后的 CommandInfoV2 对象
    }
}
