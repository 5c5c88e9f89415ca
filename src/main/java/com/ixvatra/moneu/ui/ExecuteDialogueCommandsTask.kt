package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.utils.BLEConnectV2

// Groups the commands by route key and sends each group to the looper.
internal class ExecuteDialogueCommandsTask(private val legacyCommands: List<ControlModelCommand>) : () -> Unit { override fun invoke() {
    legacyCommands.groupBy { command ->
        val fitted = command.command.drop(command.deviceNo?.takeIf { it.isNotBlank() }?.length ?: 2)
        // A blank prefix falls back to "legacy", so all such commands share one group and one
        // looper send.
        fitted.take(2).ifBlank { "legacy" }
    }.forEach { (routeKey, routedCommands) ->
        BLEConnectV2.getInstance().sendAutoRoutedLooperCommand(routedCommands, routeKey)
    }
} }
