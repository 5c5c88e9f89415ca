package com.ixvatra.moneu.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.RecommendCommandAdapter
import com.ixvatra.moneu.adapter.RemoteMsgListAdapter
import com.ixvatra.moneu.data.CurCommands
import com.ixvatra.moneu.data.Message
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.ProductCommandV2
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.databinding.ActivityRemoteMsgBinding
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.GlideEngine
import com.ixvatra.moneu.utils.LatestRequestGate
import com.ixvatra.moneu.utils.LongDurationToast
import com.ixvatra.moneu.utils.RemoteControlPolicy
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import java.io.File
import java.util.ArrayList
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * 远程消息主页
 */
class RemoteMsgActivity : BaseActivity() {
    // min interval for base command sending
    private val BASE_CMD_SEND_MIN_INTERVAL_MS = 150L
    private lateinit var binding: ActivityRemoteMsgBinding
    private val productCommandList = ArrayList<ProductCommandV2>()
    private var runtimeProductNo = ""
    private var controlProductNo = ""
    private var controlDeviceNo = ""
    private var runtimeDeviceNo = ""
    private var runtimeProductName = ""

    private var pauseCommand = ""

    private var adapter1: RemoteMsgListAdapter? = null
    private var recommendAdapter2: RecommendCommandAdapter? = null
    private var recommendAdapter3: RecommendCommandAdapter? = null
    private var productFuncData01: ProductFuncData? = null
    private var productFuncData02: ProductFuncData? = null
    private var fromPage = 0
    private var remoteType = 0
    private var remoteCode = ""
    private var localEntryId = UUID.randomUUID().toString()
    private var peerEntryId = ""
    private var pairingSessionId = ""
    private var peerConnected = false
    private var controlsPaused = false
    private var presenceStarted = false
    private var imObserversRegistered = false
    private var isInitiatedRemote: Boolean = false //是否我单方面发起的远程

    //单方面发起方的情况下，这里面是对方的账号
    private var toAccId = ""

    private val coroutineScope = MainScope()
    private var remotePwd = ""

    private var vibrator: Vibrator? = null
    private lateinit var longDurationToast: LongDurationToast
    private var baseMsgIdF1 = 0L
    private var baseMsgIdF2 = 0L
    //展示远控面板按钮状态
    private var isRemoteModelViewVisible = false
    private var pendingSendJob: Job? = null
    private var lastBaseCommandSendAt = 0L
    private var baseCommandInFlight = false
    private var baseSequence = 0L
    private var pendingBaseCommand: PendingBaseCommand? = null
    private var baseSequenceGestureId = 0L
    private var latestReceivedBaseGestureId = 0L
    private var latestReceivedBaseSequence = 0L

    private var isReplyConfig = false

    private var isSecret = false
    private var isControlConfig = true

    private var currentProgressF1 = -1
    private var currentProgressF2 = -1

    private var currentProduct: Product? = null
    private var lastNotifiedProductNo = ""
    private val recommendRequestGate = LatestRequestGate()

    private val msgStatusObserver = Observer<IMMessage> { }
    private val receiveMessageObserver = Observer<List<IMMessage>> { }
    private var controlUserAvatar = ""

    // 获取权限
    private fun permission() {
        XXPermissions.with(this)
            .permission(android.Manifest.permission.CAMERA)
            .permission(android.Manifest.permission.READ_MEDIA_IMAGES)
            .permission(android.Manifest.permission.READ_MEDIA_VIDEO)
            .permission(android.Manifest.permission.READ_MEDIA_AUDIO)
            .request(object : OnPermissionCallback {
                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    // The long toast is dismissed on any denial so it does not outlive the
                    // request.
                    longDurationToast.dismiss()
                    if (doNotAskAgain) {
                        Log.e("doNotAskAgain", "doNotAskAgain")
                        CustomToast.show(
                            this@RemoteMsgActivity,
                            getString(R.string.authorize_camera_album_permissions_text),
                            Toast.LENGTH_LONG
                        )
                        // When the system will no longer prompt, the app's permission settings
                        // page is opened instead.
                        XXPermissions.startPermissionActivity(
                            this@RemoteMsgActivity,
                            permissions
                        )
                    } else {
                        CustomToast.show(
                            this@RemoteMsgActivity,
                            getString(R.string.camera_album_permission_failed_text),
                            Toast.LENGTH_LONG
                        )
                    }
                }

                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    // On a partial grant only a log is written. The picker does not open and the
                    // toast stays up.
                    if (!allGranted) {
                        Log.e("doNotAskAgain", "allGranted")
                    } else {
                        longDurationToast.dismiss()
                        choiceImg()
                    }
                }
            })
    }


    private fun permission(pin: String, type: String) {
        val perm = XXPermissions.with(this)
            .permission(getBlePermissions())

        perm.request(object : OnPermissionCallback {
            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                if (doNotAskAgain) {
                    Log.e("doNotAskAgain", "doNotAskAgain")
                    CustomToast.show(
                        this@RemoteMsgActivity,
                        getString(R.string.please_grant_location_bluetooth_permissions_text),
                        Toast.LENGTH_LONG
                    )
                    XXPermissions.startPermissionActivity(
                        this@RemoteMsgActivity,
                        permissions
                    )
                } else {
                    CustomToast.show(
                        this@RemoteMsgActivity,
                        getString(R.string.bluetooth_location_permission_acquisition_failed_text),
                        Toast.LENGTH_LONG
                    )
                }
            }

            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                if (!allGranted) {
                    Log.e("doNotAskAgain", "allGranted")
                }
            }
        })
    }

    // 远控滑块快指令只接受更新的手势序号
    private fun acceptBaseCommand(message: Message): Boolean {
        if (!RemoteControlPolicy.isNewerSliderCommand(
                message.msgId,
                message.sequence,
                latestReceivedBaseGestureId,
                latestReceivedBaseSequence
            )) {
            Log.d("RemoteMsgActivity", "ignore stale slider ${message.msgId}/${message.sequence}")
            return false
        }
        // A message whose msgId is not a number, or whose sequence is 0, is still accepted but
        // does not move the stored high-water mark.
        val gestureId = message.msgId.toLongOrNull()
        if (gestureId != null && message.sequence > 0) {
            latestReceivedBaseGestureId = gestureId
            latestReceivedBaseSequence = message.sequence
        }
        return true
    }

    // 收到对端 presence 后标记已连接并同步对端设备；对端尚未回应本端时回发 presence
    private fun acceptPeerPresence(message: Message) {
        val incomingEntryId = message.remote.entryId.orEmpty()
        // A presence without an entryId is ignored and changes no state.
        if (incomingEntryId.isEmpty()) return
        peerEntryId = incomingEntryId
        peerConnected = true
        controlsPaused = false
        applyPeerDeviceSnapshot(message.remote.productNo, message.remote.deviceNo)
        // Answer only when the peer has not yet echoed this side's localEntryId. A presence that
        // already carries it is itself a reply and gets no answer.
        if (message.remote.replyEntryId.orEmpty() != localEntryId) {
            sendPresence(incomingEntryId)
        }
    }

    private fun acceptsRemoteControl(): Boolean {
        return RemoteControlPolicy.controlsAvailable(peerConnected, controlsPaused)
    }

    private fun applyPeerDeviceSnapshot(productNo: String, deviceNo: String) {
        controlProductNo = productNo
        controlDeviceNo = deviceNo
        // An empty productNo means the peer has no device to control, so the whole control target
        // is cleared instead.
        if (controlProductNo.isEmpty()) {
            clearRemoteControlTarget()
            return
        }
        binding.remoteModelView.visibility = View.VISIBLE
        isRemoteModelViewVisible = true
        binding.callAiBtn.visibility = View.VISIBLE
        updateControlPanelIcon(true)
        initControlView(controlProductNo)
        // The panel shows for a known product even without a deviceNo, but recommendations are
        // fetched only when a deviceNo is present.
        if (controlDeviceNo.isNotEmpty()) {
            getRecommendControlModel(controlProductNo)
        }
        updateRemoteStatus()
    }

    private fun backExit() {
        val shouldConfirm = RemoteControlPolicy.shouldConfirmExit(
            peerConnected = peerConnected,
            shouldReportDisconnect = isInitiatedRemote && pairingSessionId.isNotEmpty(),
        )
        if (!shouldConfirm) { finish(); return }
        showRemoteCenterDialog(
            title = getString(R.string.exit_remote_control_text),
            content = getString(R.string.confirm_exit_remote_control_text),
            showCancel = true,
            rightAction = { closeRemote() },
        )
    }

    private fun closeRemote() {
        // The peer is told before local state is reset, because peerConnected is cleared below.
        if (peerConnected && toAccId.isNotEmpty()) {
            val message = getString(R.string.remote_session_ended_by_peer_text)
            sendMsg(toAccId, message, CurCommands(mutableListOf()), "REMOTE_REQUEST_REFUSE")
        }
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
        // The session id is captured before it is blanked, so the termination request still gets
        // it.
        val activeSession = pairingSessionId
        pairingSessionId = ""
        isInitiatedRemote = false
        peerConnected = false
        peerEntryId = ""
        // All local state is reset before the asynchronous termination. The activity finishes only
        // from its callback, or at once when there was no session.
        controlsPaused = true
        clearRemoteControlTarget()
        if (activeSession.isNotEmpty()) {
            terminateRemoteSession(activeSession) { finish() }
        } else { finish() }
    }

    private fun beginPresenceHandshake() {
        // Runs once while presenceStarted stays true. Repeat calls send no further presence.
        if (presenceStarted) return
        presenceStarted = true
        // A fresh localEntryId means replies echoing an earlier id no longer match the check in
        // acceptPeerPresence.
        localEntryId = UUID.randomUUID().toString()
        peerEntryId = ""
        peerConnected = false
        controlsPaused = false
        lastNotifiedProductNo = ""
        clearRemoteControlTarget()
        sendPresence()
    }

    private fun clearRemoteControlTarget() {
        recommendRequestGate.invalidate()
        controlProductNo = ""
        controlDeviceNo = ""
        productCommandList.clear()
        resetRemoteControlWidgets()
        binding.remoteModelView.visibility = View.GONE
        isRemoteModelViewVisible = false
        binding.callAiBtn.visibility = View.GONE
        updateControlPanelIcon(false)
        updateRemoteStatus()
    }


    /**
     * 选择媒体
     */
    private fun choiceImg() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())//相册
            .setImageEngine(GlideEngine.createGlideEngine())//加载引擎
            .setMaxSelectNum(1)//选择张数
            .setCropEngine(CropFileEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                val uCrop = UCrop.of(srcUri, destinationUri, dataSource)
                //加载引擎
                uCrop.setImageEngine(object : UCropImageEngine {
                    override fun loadImage(context: Context, url: String, imageView: ImageView) {
                        Glide.with(context).load(url).into(imageView)
                    }

                    override fun loadImage(
                        context: Context,
                        url: Uri,
                        maxWidth: Int,
                        maxHeight: Int,
                        call: UCropImageEngine.OnCallbackListener<Bitmap>
                    ) {
                        Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    call.onCall(resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                    // A cleared load reports null so the crop engine is not left
                                    // waiting for a bitmap.
                                    call.onCall(null)
                                }
                            })
                    }
                })
                uCrop.start(fragment.requireContext(), fragment, requestCode)
            })//裁剪
            .setCompressEngine(CompressFileEngine { context, source, listener ->
                val lubanBuilder = Luban.with(context)
                lubanBuilder.load(source)
                // Luban leaves files under 60 KB uncompressed.
                lubanBuilder.ignoreBy(60)
                // 结果回调给 onCallback(原路径, 压缩后路径)
                lubanBuilder.setCompressListener(object : OnNewCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(source: String?, compressFile: File?) {
                        listener.onCallback(source, compressFile?.absolutePath)
                    }

                    override fun onError(source: String?, e: Throwable?) {
                        // A compression error still calls back, with a null compressed path, so
                        // the selector is not left waiting.
                        listener.onCallback(source, null)
                    }
                })
                lubanBuilder.launch()
            })//压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // Only one image can be selected, so only result[0] is read. An empty result
                    // would throw here.
                    val file = File(result[0].availablePath)
                    Log.e(
                        "imageWidthHeight",
                        "width =" + result[0].cropImageWidth + "   height=" + result[0].cropImageHeight
                    )
                    sendImageMessage(result[0])
                }


                override fun onCancel() {
                }


            })

    }
    /**以上为获取媒体文件 end**/

    private fun dpToPx(dp: Int): Int {
        // Adding 0.5 rounds to nearest. For example, 10 dp at density 2.75 gives 27.5 + 0.5, which
        // is 28 px.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun dismissRemoteKeyboard() {
        binding.msgContentEt.clearFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.msgContentEt.windowToken, 0)
    }

    private fun drainBaseCommand() {
        if (baseCommandInFlight) return
        val command = pendingBaseCommand ?: return
        // Example: with a 150 ms minimum, if the last send started 100 ms ago, waitMs is 50. If
        // nothing was sent yet, lastBaseCommandSendAt is 0, waitMs is far below zero, and the
        // command goes out at once.
        val waitMs = BASE_CMD_SEND_MIN_INTERVAL_MS - (System.currentTimeMillis() - lastBaseCommandSendAt)

        // Final commands skip the throttle so the slider's resting value is never held back. A
        // wait of exactly 0 also sends immediately.
        val delayMs = if (command.isFinal || waitMs < 0) 0L else waitMs

        if (delayMs > 0) {
            // Only one timer runs at a time. When it fires it re-reads pendingBaseCommand, so
            // whatever command is queued then is the one sent, not the one that started the timer.
            if (pendingSendJob?.isActive == true) return
            pendingSendJob = coroutineScope.launch {
                delay(delayMs)
                drainBaseCommand()
            }
            return
        }

        // The slot is cleared only at the moment of sending. A command queued while waiting or
        // while one is in flight stays here for the next drain.
        pendingBaseCommand = null

        // The sequence restarts per gesture id. Gesture 7 sends 1, 2, 3, and gesture 8 starts
        // again at 1. Receivers judge staleness on the gestureId/sequence pair.
        if (baseSequenceGestureId != command.gestureId) {
            baseSequenceGestureId = command.gestureId
            baseSequence = 0L
        }
        baseSequence += 1

        // At most one base command is in flight. The send callback clears this flag and drains
        // again, so sends are strictly serial.
        baseCommandInFlight = true
        lastBaseCommandSendAt = System.currentTimeMillis()

        sendMsg(
            toAccId = toAccId,
            msgContent = command.strength.toString(),
            curCommands = CurCommands(listOf(command.command)),
            controlType = "REMOTE_BASE_COMMAND",
            msgId = command.gestureId.toString(),
            sequence = baseSequence
        ) { success ->
            baseCommandInFlight = false
            // 最终指令发送失败时仅重试一次
            if (!success && command.isFinal &&
                command.retryCount == 0 &&
                pendingBaseCommand == null
            ) {
                // The retry is queued only if no newer command took the slot meanwhile, so an old
                // final value never replaces a newer one. retryCount 1 fails the retryCount == 0
                // test, so there is no second retry.
                pendingBaseCommand = command.copy(retryCount = 1)
            }
            // Drains again to send the retry or any command queued during the send.
            drainBaseCommand()
        }
    }

    companion object {

        // ASR 只额外要录音权限。
        private val ASR_PERMISSIONS = listOf(android.Manifest.permission.RECORD_AUDIO)
    }
}
