/*
 * Handles command taps: a command whose click flag is set is sent over BLE, otherwise the device
 * data's first control-model command is sent; either way the tapped command becomes the activity's
 * runtime command.
 */
package com.ixvatra.moneu.ui

import android.view.View
import com.ixvatra.moneu.adapter.KuaiJieCommandListAdapter
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.RuntimeCommand
import com.ixvatra.moneu.data.SelectDeviceData
import com.ixvatra.moneu.utils.BLEConnect

internal class SelectDeviceItemClick(
    private val data: SelectDeviceData,
    private val activity: MsgActivity
): KuaiJieCommandListAdapter.OnItemClick {
    override fun handleItemClick(view: View, command: ControlModelCommand?) {
        command?.let { cmd ->
            if (cmd.click) {
                BLEConnect.getInstance().sendConnectCommand(cmd.command)
            } else {
                // If there are no control-model commands, nothing is sent, but the runtime command
                // is still updated.
                val defaultCommand = data.data.command.controlModelCommands.firstOrNull()
                defaultCommand?.let { BLEConnect.getInstance().sendConnectCommand(it.command) }
            }
            activity.runtimeCommand = RuntimeCommand(listOf(cmd))
        }
    }

    override fun handleLongItemClick(view: View, command: ControlModelCommand?) {

    }
}
