/*
 * Turns product command lists into ControlModelCommand lists whose command strings are hex text: a
 * device prefix, a two-character func code, a two-digit hex level and usually a trailing "05". The
 * two generateModeCommands overloads sort results by func code "01" and "02" and scale strength
 * linearly. The getControlModelCommands family takes the first two characters of the device number
 * and encodes strength directly. getRoutedControlCommands reuses getControlModelCommandsChat once
 * per func command, and every call through getControlModelCommands or getControlModelCommandsChat
 * overwrites globalTime.
 */
package com.ixvatra.moneu.utils

import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.PlazaProductCommand
import com.ixvatra.moneu.data.ProductCommandV2

/**
 * 指令转换工具类
 * 根据产品指令和强度等级生成对应的控制指令
 */
object CommandConvertUtils {

    // 全局时间变量
    var globalTime: Long = 0
        /**
         * Only this object writes globalTime, so readers see the value from the last product that
         * passed the device-id check in getControlModelCommands or getControlModelCommandsChat;
         * empty or rejected input leaves the old value in place.
         */
        private set

    /**
     * 生成双模式对应的指令对
     * @param list 产品指令列表
     * @param numA 01 功能的强度系数
     * @param numB 01 功能的偏移量
     * @param numC 02 功能的强度系数
     * @param numD 02 功能的偏移量
     * @return Pair(01 功能指令列表, 02 功能指令列表)
     */
    @JvmStatic
    fun generateModeCommands(list: List<PlazaProductCommand?>?,numA:Float = 0f,
                             numB:Int = 0,numC: Float = 0f, numD:Int = 0
    ): Pair<ArrayList<ControlModelCommand>, ArrayList<ControlModelCommand>> {
        // Both lists keep input order. Func codes other than "01" and "02" are dropped, and a
        // product or func command with a null device number or code is skipped without affecting
        // the rest.
        val firstModeList = ArrayList<ControlModelCommand>()
        val secondModeList = ArrayList<ControlModelCommand>()

        list?.forEach { productCommand ->
            val deviceId = productCommand?.deviceNo ?: return@forEach

            productCommand.funcCommands?.forEach { funcCommand ->
                val funcCode = funcCommand?.funcCode ?: return@forEach

                when (funcCode) {
                    "01" -> {
                        funcCommand.commandConfigs?.forEach { config ->
                            config?.strength?.let { strength ->
                                val calculatedLevel = (strength * numA + (numB)).toInt()
                                // The level is strength * numA + numB truncated toward zero;
                                // strength 40 with numA 0.5 and numB 10 gives 30, hex "1e". With
                                // the default arguments every level is 0, which becomes "00".
                                val hexValue = Integer.toHexString(calculatedLevel).let {
                                    // Only a single hex digit gets padded, so the level takes two
                                    // characters only while it stays within 0..255.
                                    if (it.length == 1) "0$it" else it
                                }
                                // The whole deviceNo is used as the prefix here, unlike the
                                // two-character prefix in getControlModelCommands.
                                val commandStr = deviceId + "01" + hexValue + "05"
                                // A missing config time becomes 0, and the stored strength is the
                                // raw input rather than the scaled level.
                                firstModeList.add(
                                    ControlModelCommand(
                                        command = commandStr,
                                        strength = strength,
                                        time = config.time?.toInt() ?: 0
                                    )
                                )
                            }
                        }
                    }

                    "02" -> {
                        funcCommand.commandConfigs?.forEach { config ->
                            config?.strength?.let { strength ->
                                val calculatedLevel = (strength * numC + (numD)).toInt()
                                val hexValue = Integer.toHexString(calculatedLevel).let {
                                    if (it.length == 1) "0$it" else it
                                }
                                val commandStr = deviceId + "02" + hexValue + "05"
                                secondModeList.add(
                                    ControlModelCommand(
                                        command = commandStr,
                                        strength = strength,
                                        time = config.time?.toInt() ?: 0
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        return Pair(firstModeList, secondModeList)
    }

    /**
     * Same walk as the overload above with a fixed scale, level = strength * 0.66 + 15 truncated:
     * strength 0 gives 15 ("0f"), 50 gives 48 ("30") and 100 gives 81 ("51"). A non-negative
     * strength therefore never encodes as level 0.
     */
    @JvmStatic
    fun generateModeCommands(
        list: List<ProductCommandV2?>?,
    ): Pair<ArrayList<ControlModelCommand>, ArrayList<ControlModelCommand>> {

        val firstModeList = ArrayList<ControlModelCommand>()
        val secondModeList = ArrayList<ControlModelCommand>()

        list?.forEach { productCommand ->
            val deviceId = productCommand?.deviceNo ?: return@forEach

            productCommand.funcCommands?.forEach { funcCommand ->
                funcCommand?.funcCode?.let { funcCode ->

                    when (funcCode) {
                        "01" -> {
                            funcCommand.commandConfigs?.forEach { config ->
                                config?.strength?.let { strength ->
                                    val calculatedLevel = (strength * 0.66 + 15).toInt()
                                    val hexValue = Integer.toHexString(calculatedLevel).let {
                                        if (it.length == 1) "0$it" else it
                                    }
                                    val commandStr = deviceId + "01" + hexValue + "05"

                                    firstModeList.add(
                                        ControlModelCommand(
                                            command = commandStr,
                                            strength = strength,
                                            time = config.time?.toInt() ?: 0
                                        )
                                    )
                                }
                            }
                        }

                        "02" -> {
                            funcCommand.commandConfigs?.forEach { config ->
                                config?.strength?.let { strength ->
                                    val calculatedLevel = (strength * 0.66 + 15).toInt()
                                    val hexValue = Integer.toHexString(calculatedLevel).let {
                                        if (it.length == 1) "0$it" else it
                                    }
                                    val commandStr = deviceId + "02" + hexValue + "05"

                                    secondModeList.add(
                                        ControlModelCommand(
                                            command = commandStr,
                                            strength = strength,
                                            time = config.time?.toInt() ?: 0
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        return Pair(firstModeList, secondModeList)
    }


    /**
     * Accepts any func code, not just "01" and "02", and emits one command per config with a
     * non-null strength for each product whose device number has at least two characters. A null
     * or empty list returns an empty list and leaves globalTime unchanged.
     */
    @JvmStatic
    fun getControlModelCommands(commands: List<ProductCommandV2?>?): ArrayList<ControlModelCommand> {
        val controlModelCommands = arrayListOf<ControlModelCommand>()

        // Inside the loop the destructured name command shadows the product, so product fields
        // have to be read before that point.
        commands?.takeIf { it.isNotEmpty() }?.forEach { command ->
            // 验证并获取设备ID
            val deviceId = command?.deviceNo?.take(2)
                ?.takeIf { it.length == 2 } ?: return@forEach

            // 更新全局时间
            this.globalTime = command.globalTime

            // 处理功能命令
            command.funcCommands?.forEach { funcCommand ->
                val funcCode = funcCommand?.funcCode ?: return@forEach

                // 处理每个命令配置
                funcCommand.commandConfigs?.forEach { config ->
                    config?.strength?.let { strength ->
                        // 使用when来简化条件判断逻辑
                        val (command, duration) = when {

                            // Zero strength becomes the stop form "<id><func>0000" with a fixed
                            // 1000 duration that ignores the config time; id "AB" with func "01"
                            // gives "AB010000". Any other strength is clamped to 0..100 and
                            // written as two hex digits, so 100 gives "AB016405" and a negative
                            // strength encodes as "00" followed by "05".
                            strength == 0 -> Pair("$deviceId${funcCode}0000", 1000)

                            else -> Pair(
                                deviceId + funcCode + "%02x".format(strength.coerceIn(0,100)) + "05",
                                (config.time?.toInt() ?: 0)
                            )
                        }

                        // 添加到结果列表
                        controlModelCommands.add(
                            ControlModelCommand(
                                command = command,
                                strength = strength,
                                time = duration
                            )
                        )
                    }
                }
            }
        }

        return controlModelCommands
    }

    /**
     * Builds the same output and makes the same globalTime update as getControlModelCommands, but
     * as a separate copy of the code, so a change to one does not reach the other.
     * getRoutedControlCommands relies on this copy.
     */
    @JvmStatic
    fun getControlModelCommandsChat(commands: List<ProductCommandV2?>?): ArrayList<ControlModelCommand> {
        val controlModelCommands = arrayListOf<ControlModelCommand>()

        commands?.takeIf { it.isNotEmpty() }?.forEach { command ->
            // 验证并获取设备ID
            val deviceId = command?.deviceNo?.take(2)
                ?.takeIf { it.length == 2 } ?: return@forEach

            // 更新全局时间
            this.globalTime = command.globalTime

            // 处理功能命令
            command.funcCommands?.forEach { funcCommand ->
                val funcCode = funcCommand?.funcCode ?: return@forEach

                // 处理每个命令配置
                funcCommand.commandConfigs?.forEach { config ->
                    config?.strength?.let { strength ->
                        // 使用when来简化条件判断逻辑
                        val (command, duration) = when {

                            strength == 0 -> Pair("$deviceId${funcCode}0000", 1000)

                            else -> Pair(
                                deviceId + funcCode + "%02x".format(strength.coerceIn(0,100)) + "05",
                                (config.time?.toInt() ?: 0)
                            )
                        }

                        // 添加到结果列表
                        controlModelCommands.add(
                            ControlModelCommand(
                                command = command,
                                strength = strength,
                                time = duration
                            )
                        )
                    }
                }
            }
        }

        return controlModelCommands
    }

    /**
     * Only the first non-null product with a matching func command is considered, and within it
     * only the first match. If that product's device number is shorter than two characters, the
     * result is empty rather than falling back to a later product. globalTime is not touched.
     */
    @JvmStatic
    fun getControlModelCommandsForFunc(
        commands: List<ProductCommandV2?>?,
        funcCode: String,
    ): ArrayList<ControlModelCommand> {
        val selected = commands.orEmpty()
            .filterNotNull()
            .firstOrNull { command ->
                command.funcCommands.orEmpty().any { it?.funcCode == funcCode }
            }
            ?: return arrayListOf()

        val deviceId = selected.deviceNo
            ?.take(2)
            ?.takeIf { it.length == 2 }
            ?: return arrayListOf()

        val funcCommand = selected.funcCommands.orEmpty()
            .filterNotNull()
            .firstOrNull { it.funcCode == funcCode }
            ?: return arrayListOf()

        return funcCommand.commandConfigs
            .orEmpty()
            .mapNotNull { config ->
                val strength = config?.strength ?: return@mapNotNull null
                // The clamp here is to one byte, and zero has no special stop form: 200 encodes as
                // "c8" and 0 as "00", each followed by "05".
                val normalizedStrength = strength.coerceIn(0, 255)
                val encoded = Integer.toString(normalizedStrength, 16).padStart(2, '0')
                val commandValue = deviceId + funcCode + encoded + "05"
                // A missing time defaults to 1000 here rather than 0, and the stored strength
                // keeps its unclamped value.
                ControlModelCommand(
                    command = commandValue,
                    strength = strength,
                    time = config.time?.toInt() ?: 1000
                )
            }
            .toCollection(ArrayList())
    }

    /**
     * Copies each product with a single func command and builds that copy through
     * getControlModelCommandsChat, giving one entry per func command that has a code. The entry
     * keeps the full deviceNo while its commands carry two characters of it. An empty build, such
     * as from a device number shorter than two characters, drops the entry. A code listed twice
     * yields two entries, and each build overwrites globalTime.
     */
    @JvmStatic
    fun getRoutedControlCommands(commands: List<ProductCommandV2?>?): List<RoutedControlCommands> {
        return commands.orEmpty()
            .filterNotNull()
            .flatMap { productCommand ->
                val deviceNo = productCommand.deviceNo ?: return@flatMap emptyList()
                productCommand.funcCommands.orEmpty().filterNotNull().mapNotNull { funcCommand ->
                    val funcCode = funcCommand.funcCode ?: return@mapNotNull null
                    val singleFuncProduct = productCommand.copy(
                        funcCommands = listOf(funcCommand)
                    )
                    val builtCommands = getControlModelCommandsChat(listOf(singleFuncProduct))
                    builtCommands.takeIf { it.isNotEmpty() }?.let {
                        RoutedControlCommands(
                            deviceNo = deviceNo,
                            funcCode = funcCode,
                            commands = it
                        )
                    }
                }
            }
    }
}
