package com.ixvatra.moneu.ui

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.adapter.RemoteMsgListAdapter
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.CommandConfigV2
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.FuncCommandV2
import com.ixvatra.moneu.data.Message
import com.ixvatra.moneu.data.ProductCommandV2
import com.ixvatra.moneu.databinding.ActivityRemoteMsgBinding
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.RemoteControlPolicy
import com.ixvatra.moneu.utils.SharedPreferencesUtil

class RemoteMsgActivity : BaseActivity() {
    lateinit var binding: ActivityRemoteMsgBinding
    private var adapter1: RemoteMsgListAdapter? = null
    private var pairingSessionId = ""
    private var peerEntryId: String? = null
    private var controlProductNo = ""
    private var controlDeviceNo = ""
    private var remotePwd: String? = null
    private var controlsPaused = false
    private var isInitiatedRemote = false
    private var isRemoteModelViewVisible = false
    private var peerConnected = false
    private val productCommandList = ArrayList<ProductCommandV2>()
    private var runtimeDeviceNo = ""
    private var toAccId: String? = null
    private var isControlConfig = false
    private var lastNotifiedProductNo: String? = null

    private fun handleMsg(
        messageStr: String?,
        fromAccId: String,
        fromHistory: Boolean = false,
        imMessage: IMMessage?
    ) {
        if (TextUtils.isEmpty(messageStr)) return

        // Malformed JSON is logged and dropped, so one bad message does not stop later ones.
        val message = try {
            Gson().fromJson(messageStr, Message::class.java)
        } catch (e: Exception) {
            Log.e("RemoteMsgActivity", "parse remote msg failed", e)
            return
        }

        // A JSON null or a message without msgContent is ignored silently.
        if (message != null && message.msgContent != null) {
            // Live messages of these types must carry the current peer entry id, or they are
            // dropped as coming from an old page entry. History replays skip this check.
            if (!fromHistory &&
                RemoteControlPolicy.requiresCurrentEntry(message.msgType) &&
                !RemoteControlPolicy.isCurrentEntry(peerEntryId, message.remote.entryId)
            ) {
                Log.w("RemoteMsgActivity", "ignore ${message.msgType} from stale page entry")
                return
            }
            // While connected, reject an exit that belongs to another page entry.
            if (!fromHistory &&
                message.msgType == "REMOTE_REQUEST_REFUSE" &&
                peerConnected &&
                !RemoteControlPolicy.isCurrentEntry(peerEntryId, message.remote.entryId)
            ) {
                Log.w("RemoteMsgActivity", "ignore exit from stale page entry")
                return
            }

            //密聊判断
            SharedPreferencesUtil.getInstance()
                .setSecretByImId(
                    message.msgContent.isSecret,
                    if (TextUtils.isEmpty(toAccId)) fromAccId else toAccId
                )

            // 1: sent by the own account, 2: sent by the peer
            var type: Int = 2
            // Type 1 marks messages sent from our own IM account. Everything else is shown as the
            // peer's.
            if (TextUtils.equals(
                    fromAccId,
                    SharedPreferencesUtil.getInstance().imAccount
                )
            ) {
                type = 1
            }

            if (TextUtils.equals(message.msgType, "CHAT_TEXT")) {
                val chatRecord = ChatRecord(
                    "",
                    message.msgContent.chatContent,
                    "",
                    type,
                    true,
                    ArrayList(),
                    null,
                    false,
                    true
                )
                adapter1!!.addItem(chatRecord, true)
                // Control is guessed only for live text, with control config on, remote control
                // accepted and a BLE device connected.
                if (isControlConfig && !fromHistory && acceptsRemoteControl() && BLEConnectV2.getInstance()
                        .isConnected()
                ) {
                    guessControl()
                }
            } else if (TextUtils.equals(message.msgType, "REMOTE_SYS_TEXT")) {
                val chatRecord = ChatRecord(
                    "",
                    message.msgContent.chatContent,
                    "",
                    type,
                    true,
                    ArrayList()
                )
                adapter1!!.addItem(chatRecord, true)
            } else if (TextUtils.equals(message.msgType, "REMOTE_COMMAND")) {
                val controlModelCommands = executableRemoteCommands(message)
                // Cleared on every REMOTE_COMMAND, so a message with no executable commands leaves
                // the list empty rather than keeping the previous set.
                productCommandList.clear()
                if (controlModelCommands.isNotEmpty()) {
                    val map = LinkedHashMap<String, ArrayList<ControlModelCommand>>()
                    for (controlModelCommand in controlModelCommands) {
                        // Commands are grouped by the two characters at index 2..3, so every
                        // command string must be at least 4 characters or substring throws. For
                        // example, "0001aa", "0002bb", "0001cc" give the keys "01" and "02", with
                        // "01" holding the first and third. LinkedHashMap keeps keys in first-seen
                        // order.
                        val key = controlModelCommand.command.substring(2, 4)
                        var mutableList = map[key]
                        if (mutableList == null) {
                            mutableList = ArrayList()
                            map[key] = mutableList
                        }
                        mutableList.add(controlModelCommand)
                    }

                    val commandConfigV2s = ArrayList<FuncCommandV2>(map.size)
                    for ((key, value) in map) {
                        val commandList = ArrayList<CommandConfigV2>(value.size).apply {
                            value.forEach { add(CommandConfigV2(it.strength, it.time)) }
                        }
                        commandConfigV2s.add(FuncCommandV2(commandList, key))
                    }
                    // All groups go into one product entry tagged with the current
                    // runtimeDeviceNo.
                    productCommandList.add(
                        ProductCommandV2(
                            runtimeDeviceNo,
                            commandConfigV2s,
                            0
                        )
                    )
                }

                val chatRecord = ChatRecord(
                    "",
                    message.msgContent.chatContent,
                    "",
                    type,
                    true,
                    ArrayList()
                )

                adapter1!!.addItem(chatRecord, true)

                // The same text is added twice: once as plain chat and once carrying the command
                // list.
                val chatRecord1 = ChatRecord(
                    "",
                    message.msgContent.chatContent,
                    "",
                    type,
                    true,
                    controlModelCommands
                )

                adapter1!!.addItem(chatRecord1, true)

                // Devices are driven only by live messages, only when remote control is accepted,
                // and never with an empty command list.
                if (!fromHistory && acceptsRemoteControl() && controlModelCommands.isNotEmpty()) {
                    BLEConnectV2.getInstance()
                        .sendConnectLooperCommand(controlModelCommands)
                }
            } else if (!TextUtils.equals(message.msgType, "SERVER")) {
                // SERVER messages add nothing and only cause the final scroll.
                if (TextUtils.equals(message.msgType, "REMOTE_REQUEST")) {
                    val arrayList: ArrayList<ControlModelCommand> = ArrayList()

                    if (!fromHistory) {
                        // Only the first live request sets the session id and clears
                        // lastNotifiedProductNo. Later requests keep the session but overwrite the
                        // password and the device and product numbers.
                        if (pairingSessionId.isEmpty()) {
                            pairingSessionId = message.remote.remoteSessionId
                            lastNotifiedProductNo = ""
                        }
                        remotePwd = message.msgContent.extraText ?: ""
                        controlDeviceNo = message.remote.deviceNo ?: ""
                        controlProductNo = message.remote.productNo ?: ""

                        binding.optionReplyContent.visibility = View.VISIBLE

                        binding.optionA.text =
                            getString(AppResources.string.agree_control_text)
                        binding.optionA.visibility = View.VISIBLE
                        // The listener reads remotePwd when clicked, not when attached, so a newer
                        // request that arrives before the click replaces the password used.
                        binding.optionA.setOnClickListener {
                            val content = getString(AppResources.string.agree_control_text)
                            sendMessage(content)
                            binding.optionReplyContent.visibility = View.GONE

                            matchRemote(remotePwd)
                        }

                        binding.optionB.text =
                            getString(AppResources.string.refuse_control_text)
                        binding.optionB.visibility = View.VISIBLE
                        binding.optionB.setOnClickListener {
                            refuseRemoteRequest()
                            binding.optionReplyContent.visibility = View.GONE
                        }

                    }

                    val chatRecord = ChatRecord(
                        "",
                        message.msgContent.chatContent,
                        "",
                        type,
                        true,
                        ArrayList(),
                        arrayList
                    )

                    adapter1!!.addItem(chatRecord, true)

                } else if (TextUtils.equals(message.msgType, "REMOTE_REQUEST_AGREE")) {
                    // Our own agree echo is not shown again. Peer state updates only for live
                    // messages.
                    if (type == 2) {
                        val chatRecord = ChatRecord(
                            "",
                            message.msgContent.chatContent,
                            "",
                            type,
                            true,
                            ArrayList()
                        )

                        adapter1!!.addItem(chatRecord, true)
                    }

                    if (!fromHistory) {
                        acceptPeerPresence(message)
                        updateRemoteStatus()
                    }
                } else if (TextUtils.equals(message.msgType, "REMOTE_REQUEST_REFUSE")) {
                    // An empty chatContent means a silent exit. The session is still torn down
                    // below.
                    if (message.msgContent.chatContent.isNotEmpty()) {
                        val chatRecord = ChatRecord(
                            "",
                            message.msgContent.chatContent,
                            "",
                            type,
                            true,
                            ArrayList()
                        )

                        adapter1!!.addItem(
                            chatRecord,
                            true,
                        )
                    }

                    // A live refusal or exit tears down the session. The peer is marked gone,
                    // devices are stopped and paused, and the target is cleared. Status is
                    // refreshed last so the UI sees the reset state.
                    if (!fromHistory) {
                        peerConnected = false
                        peerEntryId = ""
                        controlsPaused = true
                        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
                        clearRemoteControlTarget()
                        isInitiatedRemote = false
                        updateRemoteStatus()
                    }
                } else if (TextUtils.equals(message.msgType, "REMOTE_BASE_COMMAND")) {
                    // A rejected base command is dropped completely, with no record and no scroll.
                    if (!acceptBaseCommand(message)) return

                    val content = message.msgContent.chatContent
                    // Returns whether a record with this msgId was updated in place. Only when
                    // none matched is a new record appended, so repeated base commands do not
                    // duplicate rows.
                    val existMsgIndex = adapter1!!.updateRemoteBaseCommand(
                        message.msgId,
                        content,
                    )

                    if (!existMsgIndex) {
                        val chatRecord = ChatRecord(
                            "",
                            content,
                            message.msgId,
                            2,
                            false,
                            ArrayList(),
                            null,
                            false,
                            false,
                            null,
                            null,
                            null,
                            null,
                            0,
                            0,
                            "REMOTE_BASE_COMMAND",
                            ""
                        )
                        adapter1!!.addItem(
                            chatRecord,
                        )
                        binding.aiMessageList.smoothScrollToPosition(adapter1!!.itemCount)
                    }

                    Log.i("remoteBaseCommand", "intensity: $content")
                    Log.i("runtimeDeviceNo", "runtimeDeviceNo: $runtimeDeviceNo")

                    if (!(fromHistory) && acceptsRemoteControl()) {
                        val commands = executableRemoteCommands(message)
                        // This return and the one above skip the final scroll at the end of the
                        // method.
                        if (commands.isEmpty()) return
                        BLEConnectV2.getInstance().sendConnectLooperCommand(commands)
                    }
                } else if (TextUtils.equals(message.msgType, "FACE")) {
                    // A FACE record always uses "-1" as text and type 2, whatever the sender. The
                    // face itself travels in extraText.
                    val chatRecord = ChatRecord(
                        "",
                        "-1",
                        "",
                        2,
                        false,
                        ArrayList(),
                        null,
                        false,
                        false,
                        null,
                        null,
                        null,
                        null,
                        0,
                        0,
                        "FACE",
                        message.msgContent.extraText
                    )
                    adapter1!!.addItem(
                        chatRecord,
                    )
                } else if (TextUtils.equals(message.msgType, "REMOTE_PRODUCT_INFO")) {
                    Log.i("remoteProductInfo", "remoteProductInfo: ${message.msgContent.chatContent}")
                    // Replayed product info changes nothing and is not rendered.
                    if (fromHistory) return

                    peerConnected = true
                    if (message.msgContent.chatContent.isNotEmpty()) {
                        val chatRecord = ChatRecord(
                            "",
                            message.msgContent.chatContent,
                            "",
                            type,
                            true,
                            ArrayList(),
                            null,
                            false,
                            true
                        )

                        adapter1!!.addItem(chatRecord, true)
                    }

                    // Falls back to the remote product number when extraText is empty.
                    applyPeerDeviceSnapshot(
                        message.msgContent.extraText.ifEmpty { message.remote.productNo },
                        message.remote.deviceNo
                    )
                }
            }

            // Runs for every handled message except those that returned early.
            binding.aiMessageList.smoothScrollToPosition(adapter1!!.itemCount);
        }
    }

    /**
     * Keeps the visibility flag and the panel icon in step with the view.
     */
    private fun hideRemoteModelView() {
        binding.remoteModelView.visibility = View.GONE
        isRemoteModelViewVisible = false
        updateControlPanelIcon(false)
    }

}
