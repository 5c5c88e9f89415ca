/*
 * Handles the device-selection reply by building or refreshing MsgActivity's two horizontal
 * quick-command rows. CommandConvertUtils splits the product command list into two groups, and
 * each group backs one KuaiJieCommandListAdapter. Each adapter is created once and then updated in
 * place. A click on either row goes to a companion dispatcher. The dispatcher sends a BLE command
 * through the BLEConnectV2 singleton and stores the state on MsgActivity.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.adapter.KuaiJieCommandListAdapter
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.ProductCommandV2
import com.ixvatra.moneu.data.RuntimeCommand
import com.ixvatra.moneu.data.RuntimeCommandV2
import com.ixvatra.moneu.data.SelectDeviceV2
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CommandConvertUtils
import java.lang.reflect.Type

class SelectDeviceCallback(private val msgActivity: MsgActivity) :
    Response<SelectDeviceV2>(msgActivity) {

    /**
     * An anonymous TypeToken subclass keeps the nullable SelectDeviceV2 type after erasure. It is
     * returned to the Response base.
     */
    override fun getType(): Type = object : TypeToken<SelectDeviceV2?>() {}.type

    override fun success(t: SelectDeviceV2) {
        val productCommands = t.data?.commandInfo?.productCommands
        // A null at any step of the chain, or an empty list, is logged and returns early. The
        // quick-command button and both rows are then left unchanged.
        if (productCommands.isNullOrEmpty()) {
            Log.i("MsgActivity", "产品指令列表为空")
            return
        }

        // The flag and the button are only ever switched on here, never hidden.
        msgActivity.isShowQuickCommand = true
        msgActivity.binding.showQuickCommand.visibility = View.VISIBLE
        msgActivity.binding.showQuickCommand.setImageResource(AppResources.mipmap.icon_remote_control_click)

        // The two destructured lists back qCommandList01 and qCommandList02 respectively.
        val (groupA, groupB) = CommandConvertUtils.generateModeCommands(productCommands)

        // The row is built only when groupA has items and no adapter exists yet. Otherwise the
        // else branch runs, and it does nothing while the adapter is null.
        if (groupA.isNotEmpty() && msgActivity.kuaiJieCommandListAdapter01 == null) {
            val layoutManager = LinearLayoutManager(msgActivity, LinearLayoutManager.HORIZONTAL, false)
            msgActivity.binding.qCommandList01.visibility = View.VISIBLE
            msgActivity.binding.qCommandList01.layoutManager = layoutManager
            msgActivity.kuaiJieCommandListAdapter01 = KuaiJieCommandListAdapter(groupA)
            msgActivity.binding.qCommandList01.adapter = msgActivity.kuaiJieCommandListAdapter01

            // This listener uses the productCommands of the reply that built the row. Later
            // replies rebind it with their own list.
            msgActivity.kuaiJieCommandListAdapter01?.let { adapter ->
                adapter.setOnItemClick { position, command ->
                    dispatchCommandClick(msgActivity, productCommands, position, command)
                }
            }
        } else {
            // An existing adapter receives groupA even when it is empty, and the row's visibility
            // stays as it was.
            msgActivity.kuaiJieCommandListAdapter01?.setDevices(groupA)
            msgActivity.kuaiJieCommandListAdapter01?.setOnItemClick { position, command ->
                dispatchCommandClick(msgActivity, productCommands, position, command)
            }
        }

        // The second row follows the same create-or-refresh rule, applied to groupB.
        if (groupB.isNotEmpty() && msgActivity.kuaiJieCommandListAdapter02 == null) {
            val layoutManager = LinearLayoutManager(msgActivity, LinearLayoutManager.HORIZONTAL, false)
            msgActivity.binding.qCommandList02.visibility = View.VISIBLE
            msgActivity.binding.qCommandList02.layoutManager = layoutManager
            msgActivity.kuaiJieCommandListAdapter02 = KuaiJieCommandListAdapter(groupB)
            msgActivity.binding.qCommandList02.adapter = msgActivity.kuaiJieCommandListAdapter02

            msgActivity.kuaiJieCommandListAdapter02?.let { adapter ->
                adapter.setOnItemClick { position, command ->
                    dispatchCommandClickStrict(msgActivity, productCommands, position, command)
                }
            }
        } else {
            msgActivity.kuaiJieCommandListAdapter02?.setDevices(groupB)
            msgActivity.kuaiJieCommandListAdapter02?.setOnItemClick { position, command ->
                dispatchCommandClickStrict(msgActivity, productCommands, position, command)
            }
        }
    }

    companion object {
        private fun dispatchCommandClick(
            msgActivity: MsgActivity,
            productCommands: List<ProductCommandV2>,
            groupIndex: Int,
            command: ControlModelCommand?
        ) {
            // A null command is dropped, with no BLE send and no state change.
            if (command == null) return

            // A command with click true sends its own payload and sets isClickedCommand. A command
            // with click false sends the shared pauseCommand and leaves the flag as it was.
            if (command.click) {
                msgActivity.isClickedCommand = true
                BLEConnectV2.getInstance().sendConnectCommand(command.command)
            } else {
                BLEConnectV2.getInstance().sendConnectCommand(BLEConnectV2.getInstance().pauseCommand)
            }
            // runtimeCommand holds only the tapped command, but runtimeCommandV2 gets the full
            // product list, so both groups are included.
            msgActivity.runtimeCommand = RuntimeCommand(listOf(command))
            msgActivity.runtimeCommandV2 = RuntimeCommandV2(productCommands)
        }

        /**
         * This takes the same steps as dispatchCommandClick, but the command is non-null, so there
         * is no null check.
         */
        private fun dispatchCommandClickStrict(
            msgActivity: MsgActivity,
            productCommands: List<ProductCommandV2>,
            groupIndex: Int,
            command: ControlModelCommand,
        ) {
            if (command.click) {
                msgActivity.isClickedCommand = true
                BLEConnectV2.getInstance().sendConnectCommand(command.command)
            } else {
                BLEConnectV2.getInstance().sendConnectCommand(BLEConnectV2.getInstance().pauseCommand)
            }
            msgActivity.runtimeCommand = RuntimeCommand(listOf(command))
            msgActivity.runtimeCommandV2 = RuntimeCommandV2(productCommands)
        }
    }
}
