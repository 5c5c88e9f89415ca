package com.ixvatra.moneu.ui

import android.Manifest
import android.os.Build
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.UserService
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.RecommendCommandAdapter
import com.ixvatra.moneu.adapter.RemoteMsgListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.CommandInfoV2
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.GuessControl
import com.ixvatra.moneu.data.Message
import com.ixvatra.moneu.data.MessageGV2
import com.ixvatra.moneu.data.ProductCommandV2
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.data.RecommendControlModel
import com.ixvatra.moneu.data.SelectDevicesReq
import com.ixvatra.moneu.databinding.ActivityRemoteMsgBinding
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CommandConvertUtils
import com.ixvatra.moneu.utils.CountDownManager
import com.ixvatra.moneu.utils.LatestRequestGate
import com.ixvatra.moneu.utils.RemoteControlPolicy
import imageoptions.bigUserAvatarOption
import java.lang.reflect.Type
import kotlinx.coroutines.Job

class RemoteMsgActivity : BaseActivity() {

    lateinit var binding: ActivityRemoteMsgBinding
    private val productCommandList = arrayListOf<ProductCommandV2>()
    private var runtimeProductNo = ""
    private var controlProductNo = ""
    private var controlDeviceNo = ""
    private val recommendRequestGate = LatestRequestGate()
    private var pendingSendJob: Job? = null

    /** 当前控制用户 ID */
    private var peerEntryId: String = ""

    /** 对方的云信账号 ID（从消息信息获取）*/
    private var toAccId: String = ""

    var productFuncData01: ProductFuncData? = null
        private set
    var productFuncData02: ProductFuncData? = null
        private set

    private var controlUserAvatar: String = ""

    private var adapter1: RemoteMsgListAdapter? = null
    private var recommendAdapter2: RecommendCommandAdapter? = null
    private var recommendAdapter3: RecommendCommandAdapter? = null
    private var pendingBaseCommand: PendingBaseCommand? = null

    private companion object {
        const val MAX_REMOTE_GUESS_MESSAGES = 1
    }

    /** 组装一条基础控制指令并交给发送队列 */
    private fun enqueueBaseCommand(
        commandType: Int,
        deviceCode: String?,
        startTime: Long = 0L,
        cancelCurrentSend: Boolean
    ) {
        if (!remoteControlsEnabled()) return
        val deviceNo = b6.B_2.W(2, controlDeviceNo)
        // Commands are dropped unless the device number is exactly two characters and a device
        // code is present.
        if (deviceNo.length != 2 || deviceCode.isNullOrEmpty()) return
        // 非零强度按 0.88 倍缩放后加 12
        val level = if (commandType == 0) 0 else (commandType * 0.88 + 12).toInt()
        // Worked example: commandType 50 gives 50 * 0.88 + 12 = 56, which is 0x38, so the command
        // is deviceNo + deviceCode + "38" + "05". commandType 0 always yields the fixed suffix
        // "0000".
        val cmd = if (level == 0) "$deviceNo${deviceCode}0000" else {
            "$deviceNo$deviceCode${level.toString(16).padStart(2, '0')}05"
        }
        val commandData = ControlModelCommand(cmd, level, 1000)
        // A start time of 0 means "now".
        val realStartTime = if (startTime == 0L) System.currentTimeMillis() else startTime
        // Only the newest command is held, so a command that has not been drained yet is replaced
        // by this one.
        pendingBaseCommand = PendingBaseCommand(
            realStartTime,
            level,
            commandData,
            cancelCurrentSend
        )
        // When asked, the in-flight send job is cancelled before draining, so the new command goes
        // out without waiting for the previous one.
        if (cancelCurrentSend) {
            pendingSendJob?.cancel()
            pendingSendJob = null
        }
        drainBaseCommand()
    }

    /**
     * Only commands that pass local validation are returned.
     */
    private fun executableRemoteCommands(message: Message): ArrayList<ControlModelCommand> =
        validatedLocalCommands(message.remote.curCommands.controlModelCommands)

    /**
     * API 31 and above needs the scan and connect permissions. Older versions need the legacy
     * Bluetooth permissions plus fine location.
     */
    private val blePermissions: List<String>
        get() = if (Build.VERSION.SDK_INT >= 31) {
            listOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
            )
        } else {
            listOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION,
            )
        }

    private fun getRecommendControlModel(productNo: String) {
        val requestId = recommendRequestGate.nextRequestId()
        val r = SelectDevicesReq(productNos = arrayListOf(productNo))
        val rvList = object : Response<RecommendControlModel>(this) {
            override fun success(t: RecommendControlModel) {
                // Stale responses are ignored, whether from an older request or for a product that
                // is no longer being controlled, so they cannot overwrite the current lists.
                if (!recommendRequestGate.isLatest(requestId) || productNo != controlProductNo) return
                t.data?.productModels?.forEach { data ->
                    if (data == null) return@forEach
                    data.funcControlModelItems?.forEach {
                        if (it == null) return@forEach
                        val funcCode = it.funcCode ?: return@forEach
                        val row = RemoteControlPolicy.quickCommandRow(
                            returnedFuncCode = funcCode,
                            firstFuncCode = productFuncData01?.funcCode,
                            secondFuncCode = productFuncData02?.funcCode
                        )
                        // A negative row means the function code matches neither local function
                        // and gets no list. Row 0 binds to the first slider and list, any other
                        // row to the second.
                        if (row < 0) return@forEach
                        val commandList = (it.items ?: emptyList()).toMutableList()

                        val recommendAdapter = RecommendCommandAdapter(commandList)
                        val recyclerView: RecyclerView
                        if (row == 0) {
                            recommendAdapter2 = recommendAdapter
                            recyclerView = binding.bsControlMsg.remoteVibrationMode
                        } else {
                            recommendAdapter3 = recommendAdapter
                            recyclerView = binding.bsControlMsg.rvSuckMode
                        }
                        val slider =
                            if (row == 0) binding.bsControlMsg.remoteSliderF1 else binding.bsControlMsg.remoteSliderF2
                        val productFuncData =
                            if (row == 0) productFuncData01 else productFuncData02
                        if (productFuncData == null) return@forEach
                        // 设置布局管理器
                        val layoutManager = LinearLayoutManager(
                            this@RemoteMsgActivity,
                            RecyclerView.HORIZONTAL,
                            false
                        )
                        recyclerView.layoutManager = layoutManager
                        recyclerView.adapter = recommendAdapter
                        recommendAdapter.setFuncCodeType(funcCode)
                        // Whether items are clickable is fixed when the list is bound.
                        recommendAdapter.setInteractionEnabled(remoteControlsEnabled())
                        recommendAdapter.setOnItemClick { position, item ->
                            Log.i("RecommendAdapter", "row=$row position=$position item=$item")
                            sendQuickCommand(item!!, productFuncData, slider)
                        }
                    }
                }
            }

            override fun getType(): Type = object : TypeToken<RecommendControlModel>() {}.type
        }
        Req.post("/moneu/android/im/recommendControlModel", r, rvList)
    }

    private fun guessAnswer() {
        // Only messages flagged as guessable are sent, capped at the first 10.
        val options = adapter1!!.messages
            .filter { it.isCanGuess }
            .map { ReqMsgContent(it.content, it.role) }
            .let { messages ->
                if (messages.size > 10) messages.take(10) else messages
            }
        val r = ReqGuessAnswer(options)
        // Text from state-1 responses is collected across callback calls. Any other state writes
        // the collected text into the input box with the cursor at the end, then clears it. A
        // failure also clears it.
        var answerContent = ""
        val callback = object : Response<GuessAnswer>(this) {
            override fun success(t: GuessAnswer) {
                when (t.state) {
                    1 -> {
                        answerContent += t.data.content
                    }
                    else -> {
                        binding.aiEdit.setText(answerContent)
                        binding.aiEdit.setSelection(answerContent.length)
                        answerContent = ""
                    }
                }
            }

            override fun fail(msg: String) {
                answerContent = ""
            }

            override fun getType(): Type = object : TypeToken<GuessAnswer>() {}.type
        }
        Req.post("/moneu/android/im/guessAnswer", r, callback)
    }

    private fun guessControl() {
        if (runtimeProductNo.isEmpty()) return
        if (!acceptsRemoteControl()) return
        val commandRequest = ArrayList<MessageGV2>()

        adapter1!!.messages.forEach {
            if (it.isCanGuess) {
                commandRequest.add(MessageGV2(content = it.content, role = it.role))
            }
        }
        // MAX_REMOTE_GUESS_MESSAGES is 1, so only the first guessable message is sent.
        val guessMessages: List<MessageGV2> =
            if (commandRequest.size > MAX_REMOTE_GUESS_MESSAGES) commandRequest.take(MAX_REMOTE_GUESS_MESSAGES)
            else commandRequest
        val r = CommandInfoV2(
            productCommands = productCommandList,
            completeMessageParam = guessMessages,
            productNos = arrayListOf(runtimeProductNo)
        )
        // The peer and product are captured here so that a late response can be checked against
        // the current values.
        val requestPeerEntryId = peerEntryId
        val requestProductNo = runtimeProductNo
        val callback = object : Response<GuessControl>(this) {
            override fun success(t: GuessControl) {
                // The result is discarded if the peer or product changed, the peer is empty,
                // remote control is no longer accepted, or Bluetooth is disconnected.
                if (peerEntryId != requestPeerEntryId || requestPeerEntryId.isEmpty() ||
                    runtimeProductNo != requestProductNo || !acceptsRemoteControl() ||
                    !BLEConnectV2.instance.isConnected()
                ) return
                val controlModelCommands =
                    CommandConvertUtils.getControlModelCommands(t.data.toCommands.productCommands)
                        .let(::validatedLocalCommands)
                // When nothing passes validation, nothing is sent and no countdown starts.
                if (controlModelCommands.isEmpty()) return
                BLEConnectV2.instance.sendConnectLooperCommand(controlModelCommands)
                // A countdown runs only for a positive global time.
                if (CommandConvertUtils.globalTime > 0L) {
                    CountDownManager.startCountDown(CommandConvertUtils.globalTime, onTick = {
                    }, onFinish = {
                    })
                }
            }

            override fun fail(msg: String) {
                toast(msg)
            }

            override fun getType(): Type = object : TypeToken<GuessControl>() {}.type
        }
        Req.post("/moneu/android/im/v2/guessControl", r, callback)
    }

    private fun handleIncomingMessages(messages: List<IMMessage>) {
        for (msg in messages) {
            // Rejected messages are skipped before they can set toAccId or clear an unread count.
            if (!shouldAcceptIncoming(msg)) {
                Log.w("RemoteMsgActivity", "ignore message outside current remote peer")
                continue
            }
            // The first accepted sender fixes toAccId, and later senders do not change it.
            if (toAccId.isEmpty()) toAccId = msg.fromAccount
            NIMClient.getService(MsgService::class.java)
                .clearUnreadCount(msg.fromAccount, SessionTypeEnum.P2P)
            if (msg.msgType == MsgTypeEnum.image) {
                // An image message without an ImageAttachment is skipped entirely, including the
                // avatar lookup below.
                val attachment = msg.attachment as? ImageAttachment ?: continue
                val chatRecord = ChatRecord(
                    "",
                    getString(R.string.localized_image_placeholder),
                    "",
                    2,
                    true,
                    ArrayList(),
                    thumUrl = attachment.thumbUrl,
                    picUrl = attachment.url,
                    picW = attachment.width,
                    picH = attachment.height
                )
                adapter1?.addItem(chatRecord, false)
                binding.aiMessageList.smoothScrollToPosition(adapter1?.itemCount ?: 0)
            } else {
                handleMsg(msg.content, msg.fromAccount, message = msg)
            }
            // The avatar is loaded once. If the profile has no avatar, the value stays empty and
            // the lookup is repeated on the next message.
            if (controlUserAvatar.isEmpty()) {
                val userInfo = NIMClient.getService(UserService::class.java).getUserInfo(toAccId)
                val avatar = userInfo?.avatar ?: ""
                controlUserAvatar = avatar
                if (controlUserAvatar.isNotEmpty()) {
                    binding.controlUserView.visibility = View.VISIBLE
                    binding.gapLineIv.visibility = View.VISIBLE
                    Glide.with(this).load(controlUserAvatar).apply(bigUserAvatarOption)
                        .into(binding.controlUserAvatarIv)
                }
            }
        }
    }

}
