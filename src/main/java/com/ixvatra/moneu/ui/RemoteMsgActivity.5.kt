package com.ixvatra.moneu.ui

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.RemoteMsgListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.CurCommands
import com.ixvatra.moneu.data.MatchRemote
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.databinding.ActivityRemoteMsgBinding
import com.ixvatra.moneu.utils.AudioControlHandoff
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.EncryptedUtils
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.RemoteControlPolicy
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import java.lang.reflect.Type

// This file is one part of the RemoteMsgActivity class. It covers the BLE status
// observers, loading chat history, remote matching, and several click and input handlers.
// Members used here but declared in other parts of the class:
//   private fun backExit()
//   private fun beginPresenceHandshake()
//   private fun dismissRemoteKeyboard()
//   private fun handleMsg(content: String, fromAccount: String, fromHistory: Boolean, message: IMMessage)
//   private fun hideRemoteModelView()
//   fun sendMessage(text: String, ...)
//   fun sendMsg(toAccId, text, commands, type, ..., productNo, ...)
//   private fun setControlsPaused(controlsPaused: Boolean)
//   private fun updateControlPanelIcon(visible: Boolean)
//   fun updateRemoteInputViewHeight()
//   private fun updateRemoteStatus()
//   class ReqMatchRemote(encryptedPwd: String)
class RemoteMsgActivity : BaseActivity() {

    lateinit var binding: ActivityRemoteMsgBinding
    var toAccId: String = ""
    var isSecret: Boolean = false
    private var localEntryId: String = ""
    private var pairingSessionId: String = ""
    var adapter1: RemoteMsgListAdapter? = null
    private var isRemoteModelViewVisible: Boolean = false
    private var controlsPaused: Boolean = false

    private var peerConnected: Boolean = false
    private var presenceStarted: Boolean = false
    private var currentProduct: Product? = null
    private var runtimeProductNo: String = ""
    private var runtimeDeviceNo: String = ""
    private var runtimeProductName: String = ""
    private var pauseCommand: String = ""
    private var lastNotifiedProductNo: String = ""

    private fun listenerBleInfo() {
        GlobalBleStatusManager.getInstance().connectionStateLiveData.observe(this) { state ->
            if (state.isConnected) {
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.GONE
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.VISIBLE
                Glide.with(this@RemoteMsgActivity)
                    .load(state.currentProduct?.avatarUrl)
                    .d()
                    .into(binding.bleConnectHeaderView.ivProductIcon)
                binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                binding.bleConnectHeaderView.headerRightText.text = state.currentProduct?.productName
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.VISIBLE
                runtimeProductName = state.currentProduct.productName
                currentProduct = state.currentProduct
                runtimeProductNo = state.currentProduct.productNo
                runtimeDeviceNo = state.currentProduct.deviceNo
                pauseCommand = state.currentProduct.pauseCommand
                // notifyPeerProduct stores the same product fields again and may skip sending,
                // because it checks the peer, the entry id and the last notified productNo.
                notifyPeerProduct(state.currentProduct)
                updateRemoteStatus()
            } else {
                // 设备断开时须在清空运行态之前判断，
                // 否则 runtimeProductNo 已被清空，会错过断开通知。
                val needsOfflineNotice = toAccId.isNotEmpty() &&
                    peerConnected &&
                    localEntryId.isNotEmpty() &&
                    (runtimeProductNo.isNotEmpty() || lastNotifiedProductNo.isNotEmpty())
                // The offline-notice decision above must be taken before this clearing, and the
                // notice itself is sent only after the header has been reset.
                DeviceManager.getInstance(this@RemoteMsgActivity).disDeviceConnect()
                currentProduct = null
                runtimeProductNo = ""
                runtimeDeviceNo = ""
                runtimeProductName = ""
                pauseCommand = ""
                lastNotifiedProductNo = ""
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.GONE
                binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                binding.bleConnectHeaderView.headerRightText.setText(R.string.home_header_connecting_device_text)
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.VISIBLE
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.GONE
                // The bar is hidden and zeroed, so a reconnect shows no stale level until the
                // battery observer reports again.
                binding.bleConnectHeaderView.batteryProgressBar.setProgress(0f)
                if (needsOfflineNotice) {
                    // An empty productNo marks this product-info message as a disconnect rather
                    // than a switch to another device.
                    sendMsg(
                        toAccId,
                        getString(R.string.ble_disconnected),
                        CurCommands(arrayListOf()),
                        "REMOTE_PRODUCT_INFO",
                        productNo = ""
                    )
                }

                updateRemoteStatus()
            }
        }
        // The battery observer updates the bar whatever the connection state is; the connection
        // observer controls whether the bar is visible.
        GlobalBleStatusManager.getInstance().batteryStateLiveData.observe(this) { state ->

            Log.d("BLE", "当前电量: " + state.batteryStr)
            binding.bleConnectHeaderView.batteryProgressBar.setProgress(state.batteryPercent)

        }
    }

    private fun loadChatHistory() {
        // The empty message stamped with the current time anchors a query of up to 40 messages
        // older than now in this P2P session.
        val anchor = MessageBuilder.createEmptyMessage(toAccId, SessionTypeEnum.P2P, System.currentTimeMillis())
        NIMClient.getService(MsgService::class.java)
            .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 40, true)
            .setCallback(object : RequestCallbackWrapper<List<IMMessage>>() {
                override fun onResult(code: Int, result: List<IMMessage>?, exc: Throwable?) {
                    (result ?: emptyList()).forEach { msg ->
                        if (msg.msgType == MsgTypeEnum.image) {
                            // Image messages are expected to carry an ImageAttachment; any other
                            // attachment type makes this cast throw.
                            val attachment = msg.attachment as ImageAttachment
                            val thumbUrl = attachment.getThumbUrl()
                            Log.e("RemoteImageMsg", thumbUrl + " --- " + toAccId)
                            adapter1?.addItem(
                                ChatRecord(
                                    "",
                                    getString(R.string.localized_image_placeholder),
                                    "",
                                    2,
                                    true,
                                    arrayListOf(),
                                    imgUrl = thumbUrl
                                ),
                                false
                            )
                        } else {
                            // The true flag tells handleMsg that this message comes from history
                            // and not from live delivery.
                            handleMsg(msg.content, msg.fromAccount, true, msg)
                        }
                    }
                }
            })
    }

    private fun matchRemote(pwd:String) {
        // When intercept returns true, the match is not posted now; the lambda it receives repeats
        // this call with the same pwd.
        if (AudioControlHandoff.intercept(this) { matchRemote(pwd) }) {
            return
        }
        // Only the public-key-encrypted form of pwd goes into the request body.
        val encryptedPwd = EncryptedUtils.encryptWithPublicKey(pwd)
        val req = ReqMatchRemote(encryptedPwd)
        val response = object : Response<MatchRemote>(this@RemoteMsgActivity) {
            override fun success(t: MatchRemote) {
                Log.i("matchRemote", "matchRemote: $t")
                toAccId = t.data.launchAccId
                isSecret = SharedPreferencesUtil.getInstance().isSecret(toAccId)
                pairingSessionId = t.data.remoteSessionId
                // These resets clear per-peer state from any earlier match, so the new peer is not
                // treated as already notified, paused or handshaken.
                lastNotifiedProductNo = ""
                controlsPaused = false
                presenceStarted = false
                beginPresenceHandshake()
            }

            override fun fail(msg: String) {
                this@RemoteMsgActivity.toast(msg)
            }

            override fun getType(): Type {
                return object : TypeToken<MatchRemote>() {}.type
            }

        }
        Req.post("/moneu/android/remote/match", req, response)
    }

    private fun notifyPeerProduct(product: Product, forceSend: Boolean = false) {
        // 先统一更新产品缓存，即使未满足发送条件也保留最新的 productNo。
        currentProduct = product
        runtimeProductName = product.productName
        runtimeProductNo = product.productNo
        runtimeDeviceNo = product.deviceNo
        pauseCommand = product.pauseCommand
        // The product fields are cached before these checks, so a later forced send still has the
        // latest product even if nothing went out now.
        if (toAccId.isEmpty() || localEntryId.isEmpty()) return
        // forceSend skips only the peerConnected check; an empty toAccId or localEntryId still
        // blocks the send.
        if (!peerConnected && !forceSend) return
        if (!RemoteControlPolicy.shouldSendProductStatus(
                product.productNo,
                lastNotifiedProductNo,
                forceSend,
            )
        ) {
            return
        }
        sendMsg(
            toAccId,
            getString(R.string.localized_switched_device, product.productName),
            CurCommands(arrayListOf()),
            "REMOTE_PRODUCT_INFO",
            productNo = product.productNo
        )
        // This is recorded only after sendMsg is called, so an early return leaves the previous
        // value for the next comparison.
        lastNotifiedProductNo = product.productNo
    }

    // Pause button: toggles the paused state of the remote controls.
    private fun onPauseToggleClick(view: View) {
        setControlsPaused(!controlsPaused)
    }

    private fun onBackClick(view: View) {
        backExit()
    }

    private fun onDeviceHeaderClick(view: View) {
        startActivity(Intent(this, SearchDeviceListActivity::class.java))
    }

    private fun onSendClick(view: View) {
        // Only an empty field is ignored; whitespace-only text is still sent.
        if (binding.msgContentEt.text.toString().isNotEmpty()) {
            sendMessage(binding.msgContentEt.text.toString())
            binding.msgContentEt.text.clear()
        }
    }

    // Replaces the current selection with full-width brackets and puts the cursor between them.
    private fun onInsertBracketsClick(view: View) {
        val msgContentEt: EditText = binding.msgContentEt
        // selectionStart and selectionEnd are -1 when there is no selection, so they are clamped
        // to 0.
        val start = Math.max(0, msgContentEt.selectionStart)
        val end = Math.max(0, msgContentEt.selectionEnd)
        // A backward selection has start > end. For example, a selection from 7 back to 3 replaces
        // 3..7, and the cursor lands at 4, between the brackets.
        val from = Math.min(start, end)
        val to = Math.max(start, end)
        msgContentEt.text.replace(from, to, "（）")
        msgContentEt.setSelection(from + 1)
        msgContentEt.requestFocus()
    }

    private fun onMsgEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // The send key reuses the inputAiBtn click path, and returning true consumes the
            // action. Other actions return false, which leaves them to default handling.
            binding.inputAiBtn.performClick()
            return true
        }
        return false
    }

    // Shows the remote model panel, or hides it when it is already visible; ignored while paused.
    private fun onControlPanelClick(view: View) {
        if (controlsPaused) {
            return
        }
        if (!isRemoteModelViewVisible) {
            dismissRemoteKeyboard()
            binding.remoteModelView.visibility = View.VISIBLE
            isRemoteModelViewVisible = true
            updateControlPanelIcon(true)
            return
        }
        hideRemoteModelView()
    }

    private fun onRemoteInputLayout() {
        updateRemoteInputViewHeight()
    }

}
