package com.ixvatra.moneu.utils

import com.ixvatra.moneu.data.ControlModelCommand

/**
 * One batch of CommandConvertUtils.getRoutedControlCommands: the commands of one function of one
 * product, with the full deviceNo they are routed to.
 */
data class RoutedControlCommands(
    val deviceNo: String,
    val funcCode: String,
    val commands: List<ControlModelCommand>
)
