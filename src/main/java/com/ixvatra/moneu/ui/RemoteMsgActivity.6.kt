package com.ixvatra.moneu.ui

import E2.c
import android.Manifest
import android.view.View
import b6.B
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.RecommendCommandAdapter
import com.ixvatra.moneu.adapter.RemoteMsgListAdapter
import com.ixvatra.moneu.data.ChatContent
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.CurCommands
import com.ixvatra.moneu.data.Message
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.data.RecommendItem
import com.ixvatra.moneu.data.Remote
import com.ixvatra.moneu.databinding.ActivityRemoteMsgBinding
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CommandConvertUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.LongDurationToast
import com.ixvatra.moneu.view.CustomSlider
import app.common.d
import java.io.File
import java.util.ArrayList

class RemoteMsgActivity : BaseActivity() {

  
    private lateinit var binding: ActivityRemoteMsgBinding

    // 数据
    private var isSecret = false
    private var productFuncData01: ProductFuncData? = null
    private var productFuncData02: ProductFuncData? = null
    private var adapter1: RemoteMsgListAdapter? = null
    private var recommendAdapter2: RecommendCommandAdapter? = null
    private var recommendAdapter3: RecommendCommandAdapter? = null
    private lateinit var longDurationToast: LongDurationToast
    // 当前商品数据（用于远程发送准备）
    private var currentProduct: Product? = null
    private var controlsPaused = false
    private var peerConnected = false
    private var runtimeProductNo = ""
    private var controlProductNo = ""
    private var controlDeviceNo = ""
    private var runtimeDeviceNo = ""
    private var runtimeProductName = ""
    private var pauseCommand = ""
    private var pairingSessionId = ""
    private var localEntryId = ""
    private var peerEntryId = ""
    private var toAccId = ""
    private var lastNotifiedProductNo = ""

    // 选择图片：匹配完成后才可发送
    private fun onPickImageClick() {
        // An empty toAccId means matching is not finished yet, so picking is refused with a hint.
        if (toAccId.isNotEmpty()) {
            requestImagePermission()
            return
        }
        CustomToast.show(this, getString(R.string.please_wait_remote_matching_text))
    }

    private fun onMessagesReceived(list: List<IMMessage>?) {
        // A null list throws here.
        handleIncomingMessages(list!!)
    }

    /**
     * The first two characters are read as hex, e.g. "FF10" gives 255 and "1A05" gives 26. Input
     * shorter than two characters or non-hex input gives 0.
     */
    private fun parseCommandIntensity(command: String): Int {
        return try {
            if (command.length >= 2) {
                command.substring(0, 2).toInt(16)
            } else {
                0
            }
        } catch (_: Exception) {
            0
        }
    }

    /**
     * A product is taken only while the BLE state reports connected. Otherwise the product,
     * product number, device number, name and pause command all become empty strings.
     */
    private fun refreshLocalProductSnapshot() {
        currentProduct = GlobalBleStatusManager.getInstance()
            .connectionStateLiveData
            .value
            ?.takeIf { it.isConnected }
            ?.currentProduct
        runtimeProductNo = currentProduct?.productNo.orEmpty()
        runtimeDeviceNo = currentProduct?.deviceNo.orEmpty()
        runtimeProductName = currentProduct?.productName.orEmpty()
        pauseCommand = currentProduct?.pauseCommand.orEmpty()
    }

    private fun refuseRemoteRequest() {
        // The refusal must go out before pairingSessionId is cleared, because sendMsg reads it
        // into deviceUniqueId. toAccId is kept, so later sends still reach the same peer.
        sendMsg(
            toAccId = toAccId,
            text = getString(R.string.decline_remote_interaction_text),
            commands = CurCommands(ArrayList()),
            type = "REMOTE_REQUEST_REFUSE"
        )
        pairingSessionId = ""
        peerConnected = false
        peerEntryId = ""
        // Controls stay paused, and every connected device is stopped locally, once the request is
        // refused.
        controlsPaused = true
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
        clearRemoteControlTarget()
    }

    private fun remoteControlsEnabled(): Boolean {
        // Remote controls also require a known control product number.
        return acceptsRemoteControl() && controlProductNo.isNotEmpty()
    }

    // 请求图片权限：已全部授权则直接选择图片，否则提示说明并申请权限
    private fun requestImagePermission() {
        val isCameraGranted = c.D(this, Manifest.permission.CAMERA)
        val isReadImagesGranted = c.D(this, Manifest.permission.READ_MEDIA_IMAGES)
        val isReadVideoGranted = c.D(this, Manifest.permission.READ_MEDIA_VIDEO)
        val isReadAudioGranted = c.D(this, Manifest.permission.READ_MEDIA_AUDIO)

        // All four permissions are needed. If any is missing, the explanation stays up for 20 s
        // while permission() asks again.
        if (isCameraGranted && isReadImagesGranted &&
            isReadVideoGranted && isReadAudioGranted
        ) {
            choiceImg()
        } else {
            longDurationToast
                .setTitle(getString(R.string.camera_storage_permission_instructions_text))
                .setMessage(getString(R.string.user_read_upload_image_avatar_text))
                .setTopMargin(60)
                .show(20000L)
            permission()
        }
    }

    /**
     * Clears both channel data objects and adapters, so later quick commands have no channel until
     * they are rebuilt.
     */
    private fun resetRemoteControlWidgets() {
        productFuncData01 = null
        productFuncData02 = null
        binding.bsControlMsg.remoteSliderF1.setProgress(0)
        binding.bsControlMsg.remoteSliderF2.setProgress(0)
        binding.bsControlMsg.f1BaseContent.visibility = View.GONE
        binding.bsControlMsg.f2BaseContent.visibility = View.GONE
        binding.bsControlMsg.remoteVibrationMode.adapter = null
        binding.bsControlMsg.rvSuckMode.adapter = null
        recommendAdapter2 = null
        recommendAdapter3 = null
    }

    private fun sendImageMessage(localMedia: LocalMedia) {
        val file = File(localMedia.availablePath)
        if (!file.exists()) {
            CustomToast.show(
                this@RemoteMsgActivity,
                getString(R.string.image_file_not_found_text)
            )
            return
        }

        // 创建图片消息
        val imageMsg = MessageBuilder.createImageMessage(toAccId, SessionTypeEnum.P2P, file)

        // 设置消息配置
        val config = CustomMessageConfig()
        // Same flags as chat text: no history, roaming on, no self-sync.
        config.enableHistory = false  // 不保存历史
        config.enableRoaming = true    // 支持漫游
        config.enableSelfSync = false  // 不同步到自己其他端
        imageMsg.config = config

        // 发送
        val request = NIMClient.getService(MsgService::class.java).sendMessage(imageMsg, false)
        request.setCallback(object : RequestCallback<Void> {
            override fun onSuccess(void: Void?) {
                val chatRecord = ChatRecord(
                    avatarUrlA = "",
                    textContent = getString(R.string.localized_image_placeholder),
                    textContentB = "",
                    aOrB = 1,
                    isShowText = true,
                    isShowCustomContent = ArrayList(),
                    irLaFileUrl = file.path,  // 本地图片路径
                    laImgThumbnailWidth = localMedia.cropImageWidth,
                    laImgThumbnailHeight = localMedia.cropImageHeight
                )
                // Unlike text, an image is shown in the list only after the server confirms the
                // send.
                getAdapter1()?.addItem(chatRecord, force = false)
                binding.aiMessageList.smoothScrollToPosition(getAdapter1()?.getItemCount() ?: 0)
            }

            override fun onFailed(code: Int) {
                CustomToast.show(
                    this@RemoteMsgActivity,
                    getString(R.string.image_send_failed_error_code_text, code.toString())
                )
            }

            override fun onException(exception: Throwable) {
                CustomToast.show(
                    this@RemoteMsgActivity,
                    getString(R.string.image_send_exception_text, exception.message)
                )
            }
        })
    }

    // 发送消息
    private fun sendMessage(
        text: String = "",
        textB: String = "",
        irPhotoUrl: String? = ""
    ) {
        val chatRecord = ChatRecord(
            avatarUrlA = "",
            textContent = text,
            textContentB = "",
            aOrB = 1,
            isShowCustomContent = ArrayList()
        )
        // The text is shown before sending and without regard to the outcome. This throws if
        // adapter1 is not set yet.
        adapter1!!.addItem(chatRecord)
        binding.aiMessageList.smoothScrollToPosition(adapter1!!.getItemCount())
        sendMsg(toAccId, text , CurCommands(ArrayList()), type = "CHAT_TEXT")
    }

    // 统一发送消息
    private fun sendMsg(
        toAccId: String,
        text: String,
        commands: CurCommands,
        type: String,
        subType: String = "",
        otherParameters: String = "",
        timeStamp: Long = 0,
        presenceState: String = "",
        callback: ((Boolean) -> Unit)? = null
    ) {
        // A blank recipient means no pairing yet. Nothing is built or sent, and the callback gets
        // false.
        if (toAccId.isBlank()) {
            callback?.invoke(false)
            return
        }
        val chatContent = ChatContent(text = text, imageUrl = otherParameters, isSecret = isSecret)
        val messageIm = Message(
            chatContent= chatContent,
            type = type,
            subType = subType,
            timeStamp = timeStamp,
            remote = Remote(
                commands = commands,
                productNo = runtimeProductNo,
                deviceNo = runtimeDeviceNo,
                deviceUniqueId = pairingSessionId,
                sessionId = localEntryId,
                presenceState = presenceState,
            )
        )
        // The whole Message is sent as JSON in a text body. remote takes the runtime product and
        // device numbers, pairingSessionId as deviceUniqueId and localEntryId as sessionId, so
        // those fields must be set before calling.
        val imMsg = MessageBuilder.createTextMessage(toAccId, SessionTypeEnum.P2P, Gson().toJson(messageIm))
        val config = CustomMessageConfig()
        // Only the exact type "REMOTE_BASE_COMMAND" is sent as a transient message, with no
        // roaming, push, unread count, persistence or routing. Every other type, including
        // "REMOTE_COMMAND", keeps all of these on. History and self-sync are off for every type.
        val isRemoteCommand = type == "REMOTE_BASE_COMMAND"
        config.enableHistory = false
        config.enableRoaming = !isRemoteCommand
        config.enableSelfSync = false
        config.enablePush = !isRemoteCommand
        config.enableUnreadCount = !isRemoteCommand
        config.enablePersist = !isRemoteCommand
        config.enableRoute = !isRemoteCommand
        imMsg.config = config
        val request = NIMClient.getService(MsgService::class.java).sendMessage(imMsg, false)
        request.setCallback(object : RequestCallback<Void> {
            override fun onSuccess(result: Void?) {
                callback?.invoke(true)
            }

            override fun onFailed(code: Int) {
                callback?.invoke(false)
            }

            override fun onException(exception: Throwable) {
                callback?.invoke(false)
            }
        })
        // Only messages that are not "REMOTE_BASE_COMMAND" are also passed to updateIMMessage.
        // This happens right after sending starts, before its callback runs.
        if (!isRemoteCommand) {
            NIMClient.getService(MsgService::class.java).updateIMMessage(imMsg)
        }
    }

    private fun sendPresence(presenceState: String = "") {
        if (toAccId.isEmpty()) return
        // The snapshot is refreshed first so the presence message carries the current product.
        // lastNotifiedProductNo records what the peer was last told.
        refreshLocalProductSnapshot()
        sendMsg(
            toAccId = toAccId,
            text = getString(R.string.remote_space_entered_text),
            commands = CurCommands(ArrayList()),
            type = "REMOTE_REQUEST_AGREE",
            presenceState = presenceState
        )
        lastNotifiedProductNo = runtimeProductNo
    }

    // 快捷指令发送（推荐指令 或 暂停指令）
    // [item.click == true] 使用推荐指令，按 funcCode 过滤出该通道的指令
    // [item.click == false] 仅在 data.pauseCommand 非空时发送暂停指令
    private fun sendQuickCommand(
        item: RecommendItem,            // 推荐指令项，包含点击状态和指令信息
        data: ProductFuncData,          // 当前通道数据，包含功能码和默认暂停指令
        slider: CustomSlider            // 对应通道滑块，发送前将进度归零
    ) {
        if (!remoteControlsEnabled()) {
            return
        }
        // 1. 确定要发送的指令列表
        val finalCommands: List<ControlModelCommand> = when {
            // [分支 A]：用户点击的推荐指令
            item.click -> {
                // 从指令信息中，过滤出该通道（funcCode）的指令
                val channelCommands: List<ControlModelCommand> =
                    CommandConvertUtils.getControlModelCommandsForFunc(
                        item.commandInfo?.productCommands,
                        data.funcCode
                    )
                channelCommands
            }

            // [分支 B]：暂停
            else -> {
                // 检查该通道是否配置了有效的暂停指令
                val rawPause = data.pauseCommand.takeIf { it.isNotEmpty() }

                if (rawPause != null) {
                    // 生成默认暂停指令
                    val pauseCmd = ControlModelCommand(
                        commandText = rawPause,
                        stickOrSuckIntensity = 0,
                        timeDelay = 2000
                    )
                    // 包装成单元素列表
                    listOf(pauseCmd)
                } else {
                    // 无暂停指令可用，返回空列表
                    emptyList()
                }
            }
        }

        // 2. 指令列表为空时（该通道无可用指令），终止发送流程
        if (finalCommands.isEmpty()) {
            // When there are no commands, the slider keeps its position and nothing is sent or
            // shown.
            return
        }

        // 3. 发送指令
        slider.setProgress(0)

        // 获取指令名称
        val commandName = when {
            // A null modelName gives an empty message text.
            item.click -> item.modelName ?: ""
            else -> getString(R.string.pause)
        }

        // 发送指令
        sendMsg(
            toAccId = toAccId,
            text = commandName,
            commands = CurCommands(finalCommands),
            type = "REMOTE_COMMAND"
        )

        // 添加到聊天列表
        val chatRecord = ChatRecord(
            avatarUrlA = "",
            textContent = commandName,
            textContentB = "",
            aOrB = 1,
            isShowText = true,
            isShowCustomContent = ArrayList()
        )

        // The record is shown without waiting for the send result, so it appears even if sending
        // fails.
        adapter1?.addItem(chatRecord, force = false)
        binding.aiMessageList.smoothScrollToPosition(adapter1?.getItemCount() ?: 0)
    }

    private fun sendStopCommandsToPeer() {
        // Stop commands are sent only while a peer is connected and both the peer account and the
        // control product are known.
        if (!peerConnected || toAccId.isEmpty() || controlProductNo.isEmpty()) return
        val product = DeviceManager.getInstance(this).getDeviceByProductNo(controlProductNo) ?: return
        // The prefix comes from controlDeviceNo, or from the stored device's deviceNo if that
        // gives nothing. Anything other than exactly two characters aborts, and no stop is sent.
        val prefix = B.W(2, controlDeviceNo)
            .ifEmpty { B.W(2, product.deviceNo) }
        if (prefix.length != 2) return
        // Builds one command per function with a non-empty funcCode, using the "0000" payload and
        // a 1000 ms delay. Functions without a code are skipped.
        val commands = product.productFunc.mapNotNull { func ->
            val code = func.funcCode.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val command = d.l(prefix, code, "0000")
            ControlModelCommand(command, stickOrSuckIntensity = 0, timeDelay = 1000)
        }
        if (commands.isEmpty()) return
        sendMsg(
            toAccId = toAccId,
            text = getString(R.string.remote_control_stopped),
            commands = CurCommands(commands),
            type = "REMOTE_COMMAND"
        )
    }

}
