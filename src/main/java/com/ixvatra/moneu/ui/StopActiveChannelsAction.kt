/*
 * Runs when the global countdown ends. It stops all BLE looper commands, sends a pause to each
 * active (api, brand) target, and clears the adapter's channels for those targets on the UI
 * thread. It then empties runtimeCommandV2 and resets the command list status.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.data.RuntimeCommandV2
import com.ixvatra.moneu.utils.BLEConnectV2

/**
 * 描述：倒计时结束
 */
private fun stopActiveChannels(msgActivity: MsgActivity, activeTargets: Set<Pair<String, String>>) {
    msgActivity.aiMsgAdapter?.stopCommandChannels(activeTargets)
}

internal class StopActiveChannelsAction(
    private val activeTargets: Set<Pair<String, String>>,
    private val msgActivity: MsgActivity,
) : () -> Unit {
    override fun invoke() {
        Log.d("MessageCountDown", "全局倒计时结束")
        BLEConnectV2.getInstance().stopAllLooperCommands()
        activeTargets.forEach { (api, brand) ->
            BLEConnectV2.getInstance().sendPauseCommandForDevice(api, brand)
        }
        msgActivity.runOnUiThread {
            stopActiveChannels(msgActivity, activeTargets)
        }
        // When invoke runs off the UI thread, these steps may finish before the posted adapter
        // cleanup.
        msgActivity.runtimeCommandV2 = RuntimeCommandV2(emptyList())
        msgActivity.resetCommandListStatus()
    }
}
