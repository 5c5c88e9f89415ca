/*
 * Runs a one-to-one chat over the IM SDK that doubles as a remote-control channel for BLE devices.
 * Each outgoing message is a Gson-serialised Message sent as a text body, and handleMsg dispatches
 * incoming ones by msgType to chat bubbles, local BLE execution or pairing state changes. A
 * session starts through launchRemote (initiator) or matchRemote (joiner); both call
 * beginPresenceHandshake, and presence exchanged as REMOTE_REQUEST_AGREE sets peerConnected and
 * builds the panel for the peer's device. Slider drags go through enqueueBaseCommand and
 * drainBaseCommand, which keep one message in flight, space sends at least 150 ms apart and stamp
 * each frame with a gesture id and sequence. peerConnected, controlsPaused and controlProductNo
 * feed updateRemoteStatus, which enables or disables every control widget.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.RecommendCommandAdapter
import com.ixvatra.moneu.adapter.RemoteDiyModeListAdapter
import com.ixvatra.moneu.adapter.RemoteMsgListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ChatContent
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.CommandConfigV2
import com.ixvatra.moneu.data.CommandInfoV2
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.CurCommands
import com.ixvatra.moneu.data.DiyBase
import com.ixvatra.moneu.data.FuncCommandV2
import com.ixvatra.moneu.data.GuessControl
import com.ixvatra.moneu.data.LaunchRemote
import com.ixvatra.moneu.data.MatchRemote
import com.ixvatra.moneu.data.Message
import com.ixvatra.moneu.data.MessageGV2
import com.ixvatra.moneu.data.OperateOption
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.ProductCommandV2
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.data.RecommendControlModel
import com.ixvatra.moneu.data.RecommendItem
import com.ixvatra.moneu.data.Remote
import com.ixvatra.moneu.data.SelectDevicesReq
import com.ixvatra.moneu.databinding.ActivityRemoteMsgBinding
import com.ixvatra.moneu.utils.AudioControlHandoff
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CommandConvertUtils
import com.ixvatra.moneu.utils.CountDownManager
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.EncryptedUtils
import com.ixvatra.moneu.utils.GlideEngine
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.LatestRequestGate
import com.ixvatra.moneu.utils.LongDurationToast
import com.ixvatra.moneu.utils.RemoteControlPolicy
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.WaitDialog
import com.ixvatra.moneu.view.CustomSlider
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.uinfo.UserService
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

/**
 * 远程消息主页
 */
class RemoteMsgActivity : BaseActivity() {
    // min interval for base command sending
    private val BASE_CMD_SEND_MIN_INTERVAL_MS = 150L
    /**
     * Inflated in onCreate before any other setup; nearly every method touches views through it,
     * so nothing here may run before onCreate.
     */
    internal lateinit var binding: ActivityRemoteMsgBinding
    /**
     * Rebuilt from each received REMOTE_COMMAND and emptied with the control target; guessControl
     * sends it as productCommands, so the server sees the pattern that last ran locally.
     */
    private val productCommandList = ArrayList<ProductCommandV2>()
    /**
     * runtimeProductNo, runtimeDeviceNo and runtimeProductName describe the BLE product connected
     * on this phone. They are filled from GlobalBleStatusManager and switch events and emptied on
     * disconnect, and sendMsg stamps them into every outgoing message.
     */
    private var runtimeProductNo = ""
    /**
     * controlProductNo and controlDeviceNo describe the peer's product that this side drives with
     * the sliders and quick commands; an empty controlProductNo means nothing can be controlled.
     */
    private var controlProductNo = ""
    private var controlDeviceNo = ""
    private var runtimeDeviceNo = ""
    private var runtimeProductName = ""

    private var pauseCommand = ""

    /**
     * Created in onCreate and dereferenced with !! in most handlers, so messages must not be
     * handled before onCreate has built it.
     */
    private var adapter1: RemoteMsgListAdapter? = null
    /**
     * Quick-command rows for the first and second function; resetRemoteControlWidgets nulls both,
     * so updateRemoteStatus only toggles rows that are still shown.
     */
    private var recommendAdapter2: RecommendCommandAdapter? = null
    private var recommendAdapter3: RecommendCommandAdapter? = null
    /**
     * First and second entries of the controlled product's productFunc, set by initControlView;
     * their funcCode is the device code inside slider commands and chooses the row for each
     * recommendation.
     */
    private var productFuncData01: ProductFuncData? = null
    private var productFuncData02: ProductFuncData? = null
    /**
     * 0 means the page was opened with a remote code (remoteCode and remoteType extras); any other
     * value reads fromAccount, and only the value 1 starts presence right after history loads.
     */
    private var fromPage = 0
    /**
     * 1 launches a new session for the productNo extra, 2 joins with remoteCode; any other value
     * starts neither.
     */
    private var remoteType = 0
    private var remoteCode = ""
    /**
     * Regenerated by every handshake and stamped as entryId on every outgoing message, so the peer
     * can drop messages that still carry an older page entry.
     */
    private var localEntryId = UUID.randomUUID().toString()
    /**
     * entryId taken from the peer's last presence; empty while not connected. Entry-bound incoming
     * messages and guessControl results are checked against it.
     */
    private var peerEntryId = ""
    /**
     * Server session id, sent as remoteSessionId on every message; until toAccId is known,
     * shouldAcceptIncoming uses it to let in only the agreement for this session.
     */
    private var pairingSessionId = ""
    /**
     * peerConnected and controlsPaused are combined by RemoteControlPolicy.controlsAvailable;
     * every command path checks that result before sending or executing.
     */
    private var peerConnected = false
    private var controlsPaused = false
    /**
     * Stops beginPresenceHandshake from running twice; launchRemote and matchRemote set it back to
     * false first, so each new session gets a fresh handshake.
     */
    private var presenceStarted = false
    /**
     * Pairs listenIm with onDestroy so the observers are registered once and removed once.
     */
    private var imObserversRegistered = false
    /**
     * Together with a non-empty pairingSessionId, backExit uses this to decide whether leaving
     * must be confirmed and reported to the server.
     */
    private var isInitiatedRemote: Boolean = false //是否我单方面发起的远程

    //单方面发起方的情况下，这里面是对方的账号
    private var toAccId = ""

    /**
     * MainScope, so delayed drains run on the main thread together with IM callbacks and touch
     * events; cancelled in onDestroy.
     */
    private val coroutineScope = MainScope()
    /**
     * The remote code, taken from the launch response or from a REMOTE_REQUEST extraText;
     * matchRemote receives it when the user agrees.
     */
    private var remotePwd = ""

    private var vibrator: Vibrator? = null
    /**
     * Explanation banner shown for up to 20 s while permissions are requested; the permission
     * callbacks dismiss it.
     */
    private lateinit var longDurationToast: LongDurationToast
    /**
     * Gesture ids for the two sliders: the touch-down time in ms, reset to 0 on release.
     * enqueueBaseCommand replaces 0 with the current time.
     */
    private var baseMsgIdF1 = 0L
    private var baseMsgIdF2 = 0L
    //展示远控面板按钮状态
    private var isRemoteModelViewVisible = false
    /**
     * Timer that re-runs drainBaseCommand once the minimum spacing has passed; drainBaseCommand
     * keeps at most one of these alive.
     */
    private var pendingSendJob: Job? = null
    /**
     * Start time of the last slider send; drainBaseCommand measures the 150 ms spacing from it.
     */
    private var lastBaseCommandSendAt = 0L
    /**
     * True from a slider send until its callback, so at most one slider message is outstanding;
     * the callback clears it and drains again.
     */
    private var baseCommandInFlight = false
    /**
     * Sequence inside the current gesture, restarted when the gesture id changes, so the receiver
     * can order frames of one drag.
     */
    private var baseSequence = 0L
    /**
     * Holds only the newest unsent frame; a newer enqueue overwrites it, so intermediate slider
     * positions collapse while a send is pending.
     */
    private var pendingBaseCommand: PendingBaseCommand? = null
    private var baseSequenceGestureId = 0L
    /**
     * Receiver-side marks for the newest slider gesture and sequence accepted; acceptBaseCommand
     * compares incoming frames against them.
     */
    private var latestReceivedBaseGestureId = 0L
    private var latestReceivedBaseSequence = 0L

    private var isReplyConfig = false

    /**
     * Copied into every outgoing ChatContent; matchRemote and the fromAccount path load it from
     * preferences or the intent.
     */
    private var isSecret = false
    /**
     * When true, each live incoming CHAT_TEXT may trigger guessControl.
     */
    private var isControlConfig = true

    /**
     * Last progress value sent in the current drag; -1 forces the next change to be sent even if
     * it repeats an earlier value.
     */
    private var currentProgressF1 = -1
    private var currentProgressF2 = -1

    /**
     * Product connected on this phone; validatedLocalCommands rejects everything while it is null.
     */
    private var currentProduct: Product? = null
    /**
     * productNo last announced to the peer; cleared on a new session or disconnect so the next
     * connection is announced again.
     */
    private var lastNotifiedProductNo = ""
    /**
     * Numbers each recommendation request; invalidate drops any response still in transit, for
     * example after the target is cleared.
     */
    private val recommendRequestGate = LatestRequestGate()

    /**
     * Registered and unregistered in pairs with the receive observer; its body does nothing.
     */
    private val msgStatusObserver = Observer<IMMessage> { }
    /**
     * Kept as a field so onDestroy can unregister the same instance that listenIm registered.
     */
    private val receiveMessageObserver = Observer<List<IMMessage>> { onMessagesReceived(it) }
    /**
     * Peer avatar URL, looked up on incoming messages while still empty; once set, the header
     * shows it and no further lookups happen.
     */
    private var controlUserAvatar = ""

    // 获取权限
    private fun permission() {
        // Asks for camera and the three media read permissions; only a full grant opens the
        // gallery.
        XXPermissions.with(this)
            .permission(android.Manifest.permission.CAMERA)
            .permission(android.Manifest.permission.READ_MEDIA_IMAGES)
            .permission(android.Manifest.permission.READ_MEDIA_VIDEO)
            .permission(android.Manifest.permission.READ_MEDIA_AUDIO)
            .request(object : OnPermissionCallback {
                // doNotAskAgain means the system will no longer show its dialog, so the user is
                // sent to the app's permission settings instead.
                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    longDurationToast.dismiss()
                    if (doNotAskAgain) {
                        Log.e("doNotAskAgain", "doNotAskAgain")
                        CustomToast.show(
                            this@RemoteMsgActivity,
                            getString(R.string.authorize_camera_album_permissions_text),
                            Toast.LENGTH_LONG
                        )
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

                // A partial grant only logs here; the gallery is not opened.
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    if (!allGranted) {
                        Log.e("doNotAskAgain", "allGranted")
                    } else {
                        longDurationToast.dismiss()
                        choiceImg()
                    }
                }
            })
    }

    /**
     * Requests the BLE permission set for the running SDK level; the outcome is only reported by
     * toasts and nothing continues on grant.
     */
    private fun permission(pin: String, type: String) {
        val perm = XXPermissions.with(this)
            .permission(blePermissions)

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
        // The marks advance only when msgId parses as a number and sequence is positive, so a
        // frame without a gesture id passes but does not move them.
        val gestureId = message.msgId.toLongOrNull()
        if (gestureId != null && message.sequence > 0) {
            latestReceivedBaseGestureId = gestureId
            latestReceivedBaseSequence = message.sequence
        }
        return true
    }

    // 收到对端 presence 后标记已连接并同步对端设备；对端尚未回应本端时回发 presence
    private fun acceptPeerPresence(message: Message) {
        // Completes the handshake on receiving the peer's presence and adopts the peer's device as
        // the control target.
        val incomingEntryId = message.remote.entryId.orEmpty()
        // A presence without entryId cannot be matched later, so it is ignored and leaves the
        // state unchanged.
        if (incomingEntryId.isEmpty()) return
        peerEntryId = incomingEntryId
        peerConnected = true
        controlsPaused = false
        applyPeerDeviceSnapshot(message.remote.productNo, message.remote.deviceNo)
        // Answers only when the peer has not yet replied to this entry. Example: joiner B sends
        // presence with an empty reply; initiator A sees it does not name A's localEntryId and
        // answers with B's entryId; B then sees its own id and stays silent, ending the exchange.
        if (message.remote.replyEntryId.orEmpty() != localEntryId) {
            sendPresence(incomingEntryId)
        }
    }

    /**
     * Controls are usable only while a peer is connected and not paused, as decided by
     * RemoteControlPolicy.
     */
    private fun acceptsRemoteControl(): Boolean {
        return RemoteControlPolicy.controlsAvailable(peerConnected, controlsPaused)
    }

    /**
     * Makes the peer's product the control target: an empty productNo clears everything, otherwise
     * the panel is shown and rebuilt.
     */
    private fun applyPeerDeviceSnapshot(productNo: String, deviceNo: String) {
        controlProductNo = productNo
        controlDeviceNo = deviceNo
        if (controlProductNo.isEmpty()) {
            clearRemoteControlTarget()
            return
        }
        binding.remoteModelView.visibility = View.VISIBLE
        isRemoteModelViewVisible = true
        binding.callAiBtn.visibility = View.VISIBLE
        updateControlPanelIcon(true)
        initControlView(controlProductNo)
        // If initControlView found no catalogue entry it has already cleared the target, which
        // empties controlDeviceNo, so no recommendation request is made.
        if (controlDeviceNo.isNotEmpty()) {
            getRecommendControlModel(controlProductNo)
        }
        updateRemoteStatus()
    }

    /**
     * Leaves at once unless the policy asks for confirmation, which depends on a live peer or an
     * initiated session that must be reported.
     */
    private fun backExit() {
        val shouldConfirm = RemoteControlPolicy.shouldConfirmExit(
            peerConnected = peerConnected,
            shouldReportDisconnect = isInitiatedRemote && pairingSessionId.isNotEmpty(),
        )
        if (!shouldConfirm) { finish(); return }
        showRemoteCenterDialog(
            title = getString(R.string.exit_remote_control_text),
            message = getString(R.string.confirm_exit_remote_control_text),
            onConfirm = { closeRemote() },
        )
    }

    /**
     * Tells a connected peer the session ended, stops local devices and clears all pairing state,
     * then terminates the server session and finishes.
     */
    private fun closeRemote() {
        if (peerConnected && toAccId.isNotEmpty()) {
            val message = getString(R.string.remote_session_ended_by_peer_text)
            sendMsg(toAccId, message, CurCommands(mutableListOf()), "REMOTE_REQUEST_REFUSE")
        }
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
        // sendMsg above has already read pairingSessionId; the session id is copied here before
        // the field is cleared so terminate can still use it.
        val activeSession = pairingSessionId
        pairingSessionId = ""
        isInitiatedRemote = false
        peerConnected = false
        peerEntryId = ""
        controlsPaused = true
        clearRemoteControlTarget()
        if (activeSession.isNotEmpty()) {
            // finish runs from terminateRemoteSession's completion, which is called on both
            // success and failure, so the page always closes.
            terminateRemoteSession(activeSession) { finish() }
        } else { finish() }
    }

    /**
     * Starts a fresh presence exchange with a new entry id and an empty target; the target returns
     * only with the peer's presence.
     */
    private fun beginPresenceHandshake() {
        if (presenceStarted) return
        presenceStarted = true
        // A new id makes messages from this page's earlier entry look stale to the peer.
        localEntryId = UUID.randomUUID().toString()
        peerEntryId = ""
        peerConnected = false
        controlsPaused = false
        lastNotifiedProductNo = ""
        clearRemoteControlTarget()
        sendPresence()
    }

    /**
     * Drops the control target and all widgets built for it, hides the panel and refreshes the
     * status line; invalidating the gate first keeps a late recommendation response from refilling
     * the rows.
     */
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
        // Picks one image, crops it through UCrop, compresses it through Luban and sends the
        // result as an image message.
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
                        // Loads the bitmap at the size UCrop asks for and hands it back through
                        // call.
                        Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    call.onCall(resource)
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    // A failed load reports null so the crop engine is not left
                                    // waiting for a bitmap.
                                    call.onCall(null)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    }
                })
                uCrop.start(fragment.requireContext(), fragment, requestCode)
            })//裁剪
            .setCompressEngine(CompressFileEngine { context, source, listener ->
                val lubanBuilder = Luban.with(context)
                lubanBuilder.load(source)
                // Luban leaves images below this ignoreBy threshold uncompressed.
                lubanBuilder.ignoreBy(60)
                // 结果回调给 onCallback(原路径, 压缩后路径)
                lubanBuilder.setCompressListener(object : OnNewCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(source: String?, compressFile: File?) {
                        listener.onCallback(source, compressFile?.absolutePath)
                    }

                    // On a compression error the listener gets no compressed path, only the
                    // source.
                    override fun onError(source: String?, e: Throwable?) {
                        listener.onCallback(source, null)
                    }
                })
                lubanBuilder.launch()
            })//压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // setMaxSelectNum(1) limits the result to one item, so only index 0 is read.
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
        // Adds 0.5 before truncating to round to the nearest pixel; for example 44 dp at density
        // 3.0 gives 132.5, which becomes 132.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun dismissRemoteKeyboard() {
        binding.msgContentEt.clearFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.msgContentEt.windowToken, 0)
    }

    /**
     * Sends the pending slider frame when allowed. While a send is in flight it waits for that
     * send's callback; a non-final frame inside the 150 ms spacing gets a timer; otherwise it
     * sends at once and drains again from the callback.
     */
    private fun drainBaseCommand() {
        if (baseCommandInFlight) return
        val command = pendingBaseCommand ?: return
        // Example: last send at 1000 ms, now 1060 ms, so waitMs = 150 - 60 = 90 and a non-final
        // frame is delayed 90 ms.
        val waitMs = BASE_CMD_SEND_MIN_INTERVAL_MS - (System.currentTimeMillis() - lastBaseCommandSendAt)

        // Final frames skip the spacing so the release position is not held back.
        val delayMs = if (command.isFinal || waitMs < 0) 0L else waitMs

        if (delayMs > 0) {
            // A live timer will drain again and read whatever is pending then, so a second timer
            // is not needed.
            if (pendingSendJob?.isActive == true) return
            pendingSendJob = coroutineScope.launch {
                delay(delayMs)
                drainBaseCommand()
            }
            return
        }

        // Cleared before sending so a frame enqueued during this send is kept for the next drain.
        pendingBaseCommand = null

        // Example: the first frame of a new drag sends sequence 1 and the next sends 2; the
        // receiver compares gesture id and sequence to drop stale frames.
        if (baseSequenceGestureId != command.gestureId) {
            baseSequenceGestureId = command.gestureId
            baseSequence = 0L
        }
        baseSequence += 1

        baseCommandInFlight = true
        lastBaseCommandSendAt = System.currentTimeMillis()

        // The text body is the strength level, which the receiver shows in its bubble; the command
        // list holds the single device command.
        sendMsg(
            toAccId = toAccId,
            text = command.strength.toString(),
            commands = CurCommands(listOf(command.command)),
            type = "REMOTE_BASE_COMMAND",
            msgId = command.gestureId.toString(),
            sequence = baseSequence
        ) { success ->
            baseCommandInFlight = false
            // 最终指令发送失败时仅重试一次
            if (!success && command.isFinal &&
                command.retryCount == 0 &&
                pendingBaseCommand == null
            ) {
                pendingBaseCommand = command.copy(retryCount = 1)
            }
            drainBaseCommand()
        }
    }

    companion object {

        // ASR 只额外要录音权限。
        private val ASR_PERMISSIONS = listOf(android.Manifest.permission.RECORD_AUDIO)

        private const val MAX_REMOTE_GUESS_MESSAGES = 1
    }

    /** 组装一条基础控制指令并交给发送队列 */
    private fun enqueueBaseCommand(
        commandType: Int,
        deviceCode: String?,
        startTime: Long = 0L,
        cancelCurrentSend: Boolean
    ) {
        // Builds one slider command and queues it for drainBaseCommand.
        if (!remoteControlsEnabled()) return
        // The command starts with the first two characters of controlDeviceNo; without two
        // characters or a device code nothing is queued.
        val deviceNo = controlDeviceNo.take(2)
        if (deviceNo.length != 2 || deviceCode.isNullOrEmpty()) return
        // 非零强度按 0.88 倍缩放后加 12
        val level = if (commandType == 0) 0 else (commandType * 0.88 + 12).toInt()
        // Examples: progress 50 gives 44 + 12 = 56, written as hex "38", so the command is prefix
        // + code + "3805"; progress 100 gives 100, hex "64"; progress 0 gives prefix + code +
        // "0000".
        val cmd = if (level == 0) "$deviceNo${deviceCode}0000" else {
            "$deviceNo$deviceCode${level.toString(16).padStart(2, '0')}05"
        }
        // The command carries the level as strength and a time of 1000.
        val commandData = ControlModelCommand(cmd, level, 1000)
        // A start time of 0 means there is no touch-down id, so the current time becomes the
        // gesture id.
        val realStartTime = if (startTime == 0L) System.currentTimeMillis() else startTime
        pendingBaseCommand = PendingBaseCommand(
            realStartTime,
            level,
            commandData,
            cancelCurrentSend
        )
        // Final frames cancel the pending timer so the drain below sends them at once unless a
        // send is already in flight.
        if (cancelCurrentSend) {
            pendingSendJob?.cancel()
            pendingSendJob = null
        }
        drainBaseCommand()
    }

    /**
     * Incoming command lists run only after validatedLocalCommands checks them against the local
     * product; any invalid command yields an empty list.
     */
    private fun executableRemoteCommands(message: Message): ArrayList<ControlModelCommand> =
        validatedLocalCommands(message.remote.curCommands.controlModelCommands)

    /**
     * API 31 and above need BLUETOOTH_SCAN and BLUETOOTH_CONNECT; older releases need the legacy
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

    /**
     * Fetches recommended commands for the controlled product and builds a horizontal row for each
     * matching function.
     */
    private fun getRecommendControlModel(productNo: String) {
        val requestId = recommendRequestGate.nextRequestId()
        val r = SelectDevicesReq(productNos = arrayListOf(productNo))
        val rvList = object : Response<RecommendControlModel>(this) {
            override fun success(t: RecommendControlModel) {
                // Ignored if a newer request was made or the target changed while this one was
                // running.
                if (!recommendRequestGate.isLatest(requestId) || productNo != controlProductNo) return
                t.data?.productModels?.forEach { data ->
                    if (data == null) return@forEach
                    data.funcControlModelItems?.forEach {
                        if (it == null) return@forEach
                        val funcCode = it.funcCode ?: return@forEach
                        // The policy maps the returned funcCode to row 0 or 1 by comparing it with
                        // the two panel functions; a negative row means no match and the item is
                        // skipped.
                        val row = RemoteControlPolicy.quickCommandRow(
                            returnedFuncCode = funcCode,
                            firstFuncCode = productFuncData01?.funcCode,
                            secondFuncCode = productFuncData02?.funcCode
                        )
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
                        // Without function data for that row the adapter is not attached, so the
                        // row stays empty.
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
                        recommendAdapter.setInteractionEnabled(remoteControlsEnabled())
                        // A tap sends that item through sendQuickCommand with the row's function
                        // data and slider.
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
        // Only messages flagged as guessable are sent, capped at the latest 10.
        val options = adapter1!!.getMessages()
            .filter { it.isCanGuess }
            .map { ReqMsgContent(it.content, it.role) }
            .let { messages ->
                if (messages.size > 10) messages.takeLast(10) else messages
            }
        // GuessAnswerCallback handles the response; onAiSuggestClick shows the wait dialog before
        // this is called.
        val r = ReqGuessAnswer(options)
        // The chosen suggestion is written back into answerContent when the user taps it.
        val answerContent = Ref.ObjectRef<String?>()
        Req.post("/moneu/android/im/guessAnswer", r, GuessAnswerCallback(this, answerContent))
    }

    /**
     * Asks the server for commands that fit the latest chat line and runs them on the local
     * device; it needs a local product and usable controls.
     */
    private fun guessControl() {
        if (runtimeProductNo.isEmpty()) return
        if (!acceptsRemoteControl()) return
        val commandRequest = ArrayList<MessageGV2>()

        adapter1!!.getMessages().forEach {
            if (it.isCanGuess) {
                commandRequest.add(MessageGV2(content = it.content, role = it.role))
            }
        }
        // MAX_REMOTE_GUESS_MESSAGES is 1, so only the latest guessable message is sent.
        val guessMessages: List<MessageGV2> =
            if (commandRequest.size > MAX_REMOTE_GUESS_MESSAGES) commandRequest.takeLast(MAX_REMOTE_GUESS_MESSAGES)
            else commandRequest
        val r = CommandInfoV2(
            productCommands = productCommandList,
            messages = guessMessages,
            productNos = arrayListOf(runtimeProductNo)
        )
        // Peer entry and product are captured so a late response can be checked against the state
        // it was made for.
        val requestPeerEntryId = peerEntryId
        val requestProductNo = runtimeProductNo
        val callback = object : Response<GuessControl>(this) {
            override fun success(t: GuessControl) {
                // The result is dropped if the peer re-entered, the local product changed,
                // controls were paused or BLE disconnected while the request ran.
                if (peerEntryId != requestPeerEntryId || requestPeerEntryId.isEmpty() ||
                    runtimeProductNo != requestProductNo || !acceptsRemoteControl() ||
                    !BLEConnectV2.getInstance().isConnected()
                ) return
                // Conversion is followed by local validation; one unexpected command empties the
                // whole list.
                val controlModelCommands =
                    CommandConvertUtils.getControlModelCommands(t.data.toCommands.productCommands)
                        .let(::validatedLocalCommands)
                if (controlModelCommands.isEmpty()) return
                BLEConnectV2.getInstance().sendConnectLooperCommand(controlModelCommands)
                // globalTime is read after the conversion above; a positive value starts a
                // countdown with empty callbacks.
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

    /**
     * Applies the acceptance filter to each live message, binds the peer account from the first
     * accepted one and shows images or dispatches everything else to handleMsg.
     */
    private fun handleIncomingMessages(messages: List<IMMessage>) {
        for (msg in messages) {
            if (!shouldAcceptIncoming(msg)) {
                Log.w("RemoteMsgActivity", "ignore message outside current remote peer")
                continue
            }
            // The first accepted sender becomes the peer when the page was opened without an
            // account.
            if (toAccId.isEmpty()) toAccId = msg.fromAccount
            NIMClient.getService(MsgService::class.java)
                .clearUnreadCount(msg.fromAccount, SessionTypeEnum.P2P)
            if (msg.msgType == MsgTypeEnum.image) {
                // An image without an ImageAttachment is skipped; the bubble keeps the thumbnail
                // and full URL with the reported size.
                val attachment = msg.attachment as? ImageAttachment ?: continue
                val chatRecord = ChatRecord(
                    "",
                    getString(R.string.localized_image_placeholder),
                    "",
                    2,
                    true,
                    ArrayList(),
                    imagePath = attachment.thumbUrl,
                    imageRealPath = attachment.url,
                    imageWidth = attachment.width,
                    imageHeight = attachment.height
                )
                adapter1?.addItem(chatRecord, false)
                binding.aiMessageList.smoothScrollToPosition(adapter1?.itemCount ?: 0)
            } else {
                handleMsg(msg.content, msg.fromAccount, imMessage = msg)
            }
            // Looked up again on later messages while empty, since getUserInfo can return null or
            // an empty avatar.
            if (controlUserAvatar.isEmpty()) {
                val userInfo = NIMClient.getService(UserService::class.java).getUserInfo(toAccId)
                val avatar = userInfo?.avatar ?: ""
                controlUserAvatar = avatar
                if (controlUserAvatar.isNotEmpty()) {
                    binding.controlUserView.visibility = View.VISIBLE
                    binding.gapLineIv.visibility = View.VISIBLE
                    Glide.with(this).load(controlUserAvatar).apply(RequestOptions.circleCropTransform())
                        .into(binding.controlUserAvatarIv)
                }
            }
        }
    }

    /**
     * Parses one message body and applies it. With fromHistory true it only rebuilds bubbles and
     * never executes commands or changes pairing state.
     */
    private fun handleMsg(
        messageStr: String?,
        fromAccId: String,
        fromHistory: Boolean = false,
        imMessage: IMMessage?
    ) {
        if (TextUtils.isEmpty(messageStr)) return

        // A body that is not valid Message JSON is logged and ignored.
        val message = try {
            Gson().fromJson(messageStr, Message::class.java)
        } catch (e: Exception) {
            Log.e("RemoteMsgActivity", "parse remote msg failed", e)
            return
        }

        // A message without msgContent is dropped whole, including the final scroll.
        if (message != null && message.msgContent != null) {
            // Live messages of the types the policy ties to a page entry must come from the peer's
            // current entryId.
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
            if (TextUtils.equals(
                    fromAccId,
                    SharedPreferencesUtil.getInstance().imAccount
                )
            ) {
                type = 1
            }

            // Chat text is shown, and live text may trigger guessControl while controls are usable
            // and BLE is connected.
            if (TextUtils.equals(message.msgType, "CHAT_TEXT")) {
                val chatRecord = ChatRecord(
                    "",
                    message.msgContent.chatContent,
                    "",
                    type,
                    true,
                    ArrayList(),
                    mutableListOf(),
                    false,
                    true
                )
                adapter1!!.addItem(chatRecord, true)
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
                // Commands are validated before anything uses them; productCommandList is cleared
                // even when none pass.
                val controlModelCommands = executableRemoteCommands(message)
                productCommandList.clear()
                if (controlModelCommands.isNotEmpty()) {
                    // Groups commands by the two characters after the device prefix, keeping
                    // first-seen order. Example: keys "01", "02", "01" give two groups, "01" with
                    // two entries and "02" with one.
                    val map = LinkedHashMap<String, ArrayList<ControlModelCommand>>()
                    for (controlModelCommand in controlModelCommands) {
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
                    // One ProductCommandV2 for the local device holds all groups, so guessControl
                    // can send the last executed pattern.
                    productCommandList.add(
                        ProductCommandV2(
                            runtimeDeviceNo,
                            commandConfigV2s,
                            0
                        )
                    )
                }

                // A plain text bubble is added first, then a second one carrying the command list.
                val chatRecord = ChatRecord(
                    "",
                    message.msgContent.chatContent,
                    "",
                    type,
                    true,
                    ArrayList()
                )

                adapter1!!.addItem(chatRecord, true)

                val chatRecord1 = ChatRecord(
                    "",
                    message.msgContent.chatContent,
                    "",
                    type,
                    true,
                    controlModelCommands
                )

                adapter1!!.addItem(chatRecord1, true)

                // Only live messages reach the device, and only while controls are usable.
                if (!fromHistory && acceptsRemoteControl() && controlModelCommands.isNotEmpty()) {
                    BLEConnectV2.getInstance()
                        .sendConnectLooperCommand(controlModelCommands)
                }
            } else if (!TextUtils.equals(message.msgType, "SERVER")) {
                // A control request shows reply buttons only when live; replayed history shows the
                // request text alone.
                if (TextUtils.equals(message.msgType, "REMOTE_REQUEST")) {
                    val arrayList: ArrayList<OperateOption> = ArrayList()

                    if (!fromHistory) {
                        // The first request binds the session; a later one keeps the existing
                        // session id.
                        if (pairingSessionId.isEmpty()) {
                            pairingSessionId = message.remote.remoteSessionId
                            lastNotifiedProductNo = ""
                        }
                        // The code travels in extraText and is what matchRemote sends when the
                        // user agrees.
                        remotePwd = message.msgContent.extraText ?: ""
                        controlDeviceNo = message.remote.deviceNo ?: ""
                        controlProductNo = message.remote.productNo ?: ""

                        binding.optionReplyContent.visibility = View.VISIBLE

                        binding.optionA.text =
                            getString(AppResources.string.agree_control_text)
                        binding.optionA.visibility = View.VISIBLE
                        // Agreeing posts the agreement as chat text and then joins with the stored
                        // code.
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
                    // Only the peer's agreements become bubbles; the own one is already on screen.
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

                    // A live agreement is also presence, so it may connect the peer and trigger a
                    // presence reply.
                    if (!fromHistory) {
                        acceptPeerPresence(message)
                        updateRemoteStatus()
                    }
                } else if (TextUtils.equals(message.msgType, "REMOTE_REQUEST_REFUSE")) {
                    // The bubble appears only when the refusal has text.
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

                    // A live refusal ends control on this side: local devices stop and the target
                    // is cleared.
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
                    // Stale frames from an older gesture or sequence are dropped before anything
                    // is shown.
                    if (!acceptBaseCommand(message)) return

                    val content = message.msgContent.chatContent
                    // A frame with a msgId already on screen updates that bubble, so one drag
                    // shows one bubble with the latest strength.
                    val existMsgIndex = adapter1!!.updateRemoteBaseCommand(
                        message.msgId,
                        content,
                    )

                    // A new gesture adds a peer bubble tagged REMOTE_BASE_COMMAND with msgId as
                    // its id.
                    if (!existMsgIndex) {
                        val chatRecord = ChatRecord(
                            "",
                            content,
                            message.msgId,
                            2,
                            false,
                            ArrayList(),
                            mutableListOf(),
                            false,
                            false,
                            "",
                            "",
                            "",
                            "",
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

                    // The frame is executed only when live and accepted; a frame that fails
                    // validation stops here.
                    if (!(fromHistory) && acceptsRemoteControl()) {
                        val commands = executableRemoteCommands(message)
                        if (commands.isEmpty()) return
                        BLEConnectV2.getInstance().sendConnectLooperCommand(commands)
                    }
                } else if (TextUtils.equals(message.msgType, "FACE")) {
                    // Stickers are shown by name from extraText; the content is fixed at "-1".
                    val chatRecord = ChatRecord(
                        "",
                        "-1",
                        "",
                        2,
                        false,
                        ArrayList(),
                        mutableListOf(),
                        false,
                        false,
                        "",
                        "",
                        "",
                        "",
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
                    // History only logs device announcements; live ones mark the peer connected
                    // and update the target.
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
                            mutableListOf(),
                            false,
                            true
                        )

                        adapter1!!.addItem(chatRecord, true)
                    }

                    // extraText holds the productNo; when empty, the sender's remote.productNo is
                    // used. The local disconnect notice sends an empty extraText after clearing
                    // runtimeProductNo, so the receiver gets an empty productNo and clears its
                    // target.
                    applyPeerDeviceSnapshot(
                        message.msgContent.extraText.ifEmpty { message.remote.productNo },
                        message.remote.deviceNo
                    )
                }
            }

            // Keeps the newest message in view after any handled type.
            binding.aiMessageList.smoothScrollToPosition(adapter1!!.itemCount);
        }
    }

    /**
     * Hides the panel without clearing the target, so reopening shows the same controls.
     */
    private fun hideRemoteModelView() {
        binding.remoteModelView.visibility = View.GONE
        isRemoteModelViewVisible = false
        updateControlPanelIcon(false)
    }

    /**
     * Starts a new session for the local product; success stores the code and session and restarts
     * the handshake.
     */
    private fun launchRemote(mode: Int=0) {
        Req.post(
            "/moneu/android/remote/launch",
            RemoteActivity.LaunchReq(runtimeProductNo),
            object : Response<LaunchRemote>(this) {
                override fun getType(): Type {
                    return object : TypeToken<LaunchRemote>() {}.type
                }

                override fun success(t: LaunchRemote) {
                    WaitDialog.dismiss()
                    // The code is also written into the code bubble below, so the user can share
                    // it.
                    remotePwd = t.data.remoteCode
                    pairingSessionId = t.data.remoteSessionId
                    lastNotifiedProductNo = ""
                    isInitiatedRemote = true
                    peerConnected = false
                    controlsPaused = false
                    // Reset so beginPresenceHandshake runs again for this session.
                    presenceStarted = false
                    beginPresenceHandshake()
                    updateRemoteStatus()
                    adapter1!!.updateRemoteCodeFromNetwork(remotePwd)
                    binding.aiMessageList.smoothScrollToPosition(adapter1!!.getItemCount())
                }

                override fun fail(msg: String) {
                }

            })
    }

    /**
     * The blur view samples remoteBackdropTarget and redraws as it changes.
     */
    private fun initRemoteInputBlur() {
        binding.remoteInputBlurView
            .setupWith(binding.remoteBackdropTarget)
            .setBlurAutoUpdate(true)
            .setBlurRadius(18f)
        // Clipping to the background outline gives the blur the background's shape.
        binding.remoteInputBlurView.outlineProvider = ViewOutlineProvider.BACKGROUND
        binding.remoteInputBlurView.clipToOutline = true
    }

    // The first two functions of the product fill the F1 and F2 control panels.
    private fun initControlView(deviceNo: String) {
        // The argument is looked up as a productNo; a product missing from DeviceManager clears
        // the whole target.
        resetRemoteControlWidgets()
        val productItem = DeviceManager.getInstance(this).getDeviceByProductNo(deviceNo)
        if (productItem == null) {
            clearRemoteControlTarget()
            return
        }

        // The catalogue deviceNo replaces the one from the message and becomes the slider command
        // prefix.
        controlDeviceNo = productItem.deviceNo
        productItem.productFunc.getOrNull(0)?.let {
            productFuncData01 = it

            binding.bsControlMsg.tvF1base.text = it.funcShowName
            binding.bsControlMsg.remoteSliderF1.setVibrationIconUrl(it.icon)

            binding.bsControlMsg.f1BaseContent.visibility = View.VISIBLE
        }

        // A product with a single function leaves the second row hidden.
        productItem.productFunc.getOrNull(1)?.let {
            productFuncData02 = it

            binding.bsControlMsg.tvF2base.text = it.funcShowName
            binding.bsControlMsg.remoteSliderF2.setSuctionIconUrl(it.icon)

            binding.bsControlMsg.f2BaseContent.visibility = View.VISIBLE
        }

    }

    /**
     * Subscribes to message status and incoming messages once; onDestroy removes both.
     */
    private fun listenIm() {
        if (imObserversRegistered) {
            return
        }
        val service = NIMClient.getService(MsgServiceObserve::class.java)
        service.observeMsgStatus(msgStatusObserver, true)
        service.observeReceiveMessage(receiveMessageObserver, true)
        imObserversRegistered = true
    }

    /**
     * Fills the sticker row with twelve entries, then loads history and, when fromPage is 1,
     * starts presence.
     */
    private fun initBqListView() {
        val list = ArrayList<DiyBase>()
        list.add(DiyBase(AppResources.mipmap.ic_bq1, "remote_face_1"))
        list.add(DiyBase(AppResources.mipmap.ic_bq2, "remote_face_2"))
        list.add(DiyBase(AppResources.mipmap.ic_bq3, "remote_face_3"))
        list.add(DiyBase(AppResources.mipmap.ic_bq4, "remote_face_4"))
        list.add(DiyBase(AppResources.mipmap.ic_bq5, "remote_face_5"))
        list.add(DiyBase(AppResources.mipmap.ic_bq6, "remote_face_6"))
        list.add(DiyBase(AppResources.mipmap.ic_bq7, "remote_face_7"))
        list.add(DiyBase(AppResources.mipmap.ic_bq8, "remote_face_8"))
        list.add(DiyBase(AppResources.mipmap.ic_bq9, "remote_face_9"))
        list.add(DiyBase(AppResources.mipmap.ic_bq10, "remote_face_10"))
        list.add(DiyBase(AppResources.mipmap.ic_bq11, "remote_face_11"))
        list.add(DiyBase(AppResources.mipmap.ic_bq12, "remote_face_12"))

        val adapter = RemoteDiyModeListAdapter(list)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.bqListView.layoutManager = layoutManager
        binding.bqListView.adapter = adapter

        adapter.setOnItemClick(object : RemoteDiyModeListAdapter.OnItemClick {
            // The own bubble is added locally and a FACE message carries the sticker name in
            // extraText.
            override fun handleItemClick(position: Int, name: String?, view: View) {
                adapter1!!.addItem(
                    ChatRecord(
                        "",
                        "-1",
                        "",
                        1,
                        false,
                        ArrayList(),
                        chatType = "FACE",
                        extraText = name!!
                    )
                )
                binding.aiMessageList.smoothScrollToPosition(adapter1!!.getItemCount())
                sendMsg(
                    toAccId,
                    "",
                    CurCommands(ArrayList<ControlModelCommand>()),
                    "FACE",
                    extraText = name
                )
            }

            override fun handleLongItemClick(view: View?, name: String?) {
            }

        })
        // History is loaded before the handshake begins.
        loadChatHistory()
        if (fromPage == 1) {
            beginPresenceHandshake()
        }
    }

    /**
     * Keeps the header and local product fields in step with BLE state and tells the peer when the
     * device changes or goes away.
     */
    private fun listenerBleInfo() {
        GlobalBleStatusManager.getInstance().connectionStateLiveData.observe(this) { state ->
            if (state.isConnected) {
                // Connected: the header shows the product, the runtime fields update and the peer
                // is notified.
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.GONE
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.VISIBLE
                Glide.with(this@RemoteMsgActivity)
                    .load(state.currentProduct?.avatarUrl)
                    .circleCrop()
                    .into(binding.bleConnectHeaderView.ivProductIcon)
                binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                binding.bleConnectHeaderView.headerRightText.text = state.currentProduct?.productName
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.VISIBLE
                runtimeProductName = state.currentProduct.productName
                currentProduct = state.currentProduct
                runtimeProductNo = state.currentProduct.productNo
                runtimeDeviceNo = state.currentProduct.deviceNo
                pauseCommand = state.currentProduct.pauseCommand
                notifyPeerProduct(state.currentProduct)
                updateRemoteStatus()
            } else {
                // 设备断开时须在清空运行态之前判断，
                // 否则 runtimeProductNo 已被清空，会错过断开通知。
                val needsOfflineNotice = toAccId.isNotEmpty() &&
                    peerConnected &&
                    localEntryId.isNotEmpty() &&
                    (runtimeProductNo.isNotEmpty() || lastNotifiedProductNo.isNotEmpty())
                // The disconnect notice is decided above before the fields are cleared, and sent
                // afterwards with the cleared product.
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
                binding.bleConnectHeaderView.batteryProgressBar.progress = 0f
                // With an empty extraText and an empty runtimeProductNo, the receiver ends up with
                // no control target.
                if (needsOfflineNotice) {
                    sendMsg(
                        toAccId,
                        getString(R.string.ble_disconnected),
                        CurCommands(arrayListOf()),
                        "REMOTE_PRODUCT_INFO",
                        extraText = ""
                    )
                }

                updateRemoteStatus()
            }
        }
        // Battery updates only move the header bar.
        GlobalBleStatusManager.getInstance().batteryStateLiveData.observe(this) { state ->

            Log.d("BLE", "当前电量: " + state.batteryStr)
            binding.bleConnectHeaderView.batteryProgressBar.progress = state.batteryPercent.toFloat()

        }
    }

    /**
     * Replays up to 40 stored messages older than now with this peer, in ascending time order.
     */
    private fun loadChatHistory() {
        val anchor = MessageBuilder.createEmptyMessage(toAccId, SessionTypeEnum.P2P, System.currentTimeMillis())
        // Each replayed message goes through handleMsg with fromHistory true, so bubbles are
        // rebuilt without running commands.
        NIMClient.getService(MsgService::class.java)
            .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 40, true)
            .setCallback(object : RequestCallbackWrapper<List<IMMessage>>() {
                override fun onResult(code: Int, result: List<IMMessage>?, exc: Throwable?) {
                    (result ?: emptyList()).forEach { msg ->
                        if (msg.msgType == MsgTypeEnum.image) {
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
                                    imagePath = thumbUrl
                                ),
                                false
                            )
                        } else {
                            handleMsg(msg.content, msg.fromAccount, true, msg)
                        }
                    }
                }
            })
    }

    /**
     * Joins a session with a remote code; success binds the peer account and session and restarts
     * the handshake.
     */
    private fun matchRemote(pwd:String) {
        // When intercept returns true this call stops; the lambda passed to it calls matchRemote
        // again with the same code.
        if (AudioControlHandoff.intercept(this) { matchRemote(pwd) }) {
            return
        }
        // The code is encrypted with the public key before it is posted.
        val encryptedPwd = EncryptedUtils.encryptWithPublicKey(pwd)
        val req = ReqMatchRemote(encryptedPwd)
        val response = object : Response<MatchRemote>(this@RemoteMsgActivity) {
            override fun success(t: MatchRemote) {
                Log.i("matchRemote", "matchRemote: $t")
                // The launcher's account becomes the peer for all later sends.
                toAccId = t.data.launchAccId
                isSecret = SharedPreferencesUtil.getInstance().isSecret(toAccId)
                pairingSessionId = t.data.remoteSessionId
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

    /**
     * Always caches the product first; the peer is told only when an account and entry exist, the
     * peer is connected and the policy judges this productNo worth announcing.
     */
    private fun notifyPeerProduct(product: Product, forceSend: Boolean = false) {
        // 先统一更新产品缓存，即使未满足发送条件也保留最新的 productNo。
        currentProduct = product
        runtimeProductName = product.productName
        runtimeProductNo = product.productNo
        runtimeDeviceNo = product.deviceNo
        pauseCommand = product.pauseCommand
        if (toAccId.isEmpty() || localEntryId.isEmpty()) return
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
            extraText = product.productNo
        )
        // Recorded only after a send, so a skipped announcement can still go out later.
        lastNotifiedProductNo = product.productNo
    }

    // Pause button: toggles the paused state of the remote controls.
    private fun onPauseToggleClick(view: View) {
        // Bound to the status action, which reads resume while paused and stop all while active.
        setControlsPaused(!controlsPaused)
    }

    private fun onBackClick(view: View) {
        backExit()
    }

    private fun onDeviceHeaderClick(view: View) {
        startActivity(Intent(this, SearchDeviceListActivity::class.java))
    }

    /**
     * Blank input is ignored; sent text is cleared from the field.
     */
    private fun onSendClick(view: View) {
        if (binding.msgContentEt.text.toString().isNotEmpty()) {
            sendMessage(binding.msgContentEt.text.toString())
            binding.msgContentEt.text.clear()
        }
    }

    // Replaces the current selection with full-width brackets and puts the cursor between them.
    private fun onInsertBracketsClick(view: View) {
        val msgContentEt: EditText = binding.msgContentEt
        // Selection indices are -1 without a selection, so they are clamped to 0. Example:
        // selection 3..7 is replaced by the pair and the cursor lands at 4.
        val start = Math.max(0, msgContentEt.selectionStart)
        val end = Math.max(0, msgContentEt.selectionEnd)
        val from = Math.min(start, end)
        val to = Math.max(start, end)
        msgContentEt.text.replace(from, to, "（）")
        msgContentEt.setSelection(from + 1)
        msgContentEt.requestFocus()
    }

    private fun onMsgEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The keyboard send action reuses the send button, so both paths share onSendClick.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            binding.inputAiBtn.performClick()
            return true
        }
        return false
    }

    // Shows the remote model panel, or hides it when it is already visible; ignored while paused.
    private fun onControlPanelClick(view: View) {
        // A paused session keeps the panel closed.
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

    // 选择图片：匹配完成后才可发送
    private fun onPickImageClick() {
        if (toAccId.isNotEmpty()) {
            requestImagePermission()
            return
        }
        CustomToast.show(this, getString(R.string.please_wait_remote_matching_text))
    }

    private fun onMessagesReceived(list: List<IMMessage>?) {
        // The observer is assumed to deliver a non-null list.
        handleIncomingMessages(list!!)
    }

    /**
     * Reads the first two characters as hex; for example "3805" gives 0x38 = 56. Short or non-hex
     * input gives 0.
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
     * Re-reads the local product from LiveData; a disconnected state empties all runtime fields.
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
        // into remoteSessionId. toAccId is kept, so later sends still reach the same peer.
        sendMsg(
            toAccId = toAccId,
            text = getString(R.string.decline_remote_interaction_text),
            commands = CurCommands(ArrayList()),
            type = "REMOTE_REQUEST_REFUSE"
        )
        pairingSessionId = ""
        peerConnected = false
        peerEntryId = ""
        controlsPaused = true
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
        clearRemoteControlTarget()
    }

    /**
     * Slider and quick commands also need a control target.
     */
    private fun remoteControlsEnabled(): Boolean {
        return acceptsRemoteControl() && controlProductNo.isNotEmpty()
    }

    // 请求图片权限：已全部授权则直接选择图片，否则提示说明并申请权限
    private fun requestImagePermission() {
        val isCameraGranted = XXPermissions.isGranted(this, Manifest.permission.CAMERA)
        val isReadImagesGranted = XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_IMAGES)
        val isReadVideoGranted = XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_VIDEO)
        val isReadAudioGranted = XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_AUDIO)

        if (isCameraGranted && isReadImagesGranted &&
            isReadVideoGranted && isReadAudioGranted
        ) {
            choiceImg()
        } else {
            // Explanation shown for up to 20 s while the permission request runs.
            longDurationToast
                .setTitle(getString(R.string.camera_storage_permission_instructions_text))
                .setMessage(getString(R.string.user_read_upload_image_avatar_text))
                .setTopMargin(60)
                .show(20000L)
            permission()
        }
    }

    /**
     * Resets both rows and sliders to an empty state, ready for initControlView to rebuild.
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

    /**
     * Sends one picked image; the own bubble appears only after the IM send succeeds.
     */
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
        config.enableHistory = false  // 不保存历史
        config.enableRoaming = true    // 支持漫游
        config.enableSelfSync = false  // 不同步到自己其他端
        imageMsg.config = config

        // 发送
        val request = NIMClient.getService(MsgService::class.java).sendMessage(imageMsg, false)
        // Failures and exceptions only show a toast; no bubble is added.
        request.setCallback(object : RequestCallback<Void> {
            override fun onSuccess(void: Void?) {
                val chatRecord = ChatRecord(
                    chatTime = "",
                    content = getString(R.string.localized_image_placeholder),
                    id = "",
                    role = 1,
                    displayed = true,
                    controlModelCommands = ArrayList(),
                    imagePath = file.path,  // 本地图片路径
                    imageWidth = localMedia.cropImageWidth,
                    imageHeight = localMedia.cropImageHeight
                )
                // The local file path is shown, with the cropped size.
                adapter1?.addItem(chatRecord, false)
                binding.aiMessageList.smoothScrollToPosition(adapter1?.itemCount ?: 0)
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
    internal fun sendMessage(
        text: String = "",
        textB: String = "",
        irPhotoUrl: String? = ""
    ) {
        val chatRecord = ChatRecord(
            chatTime = "",
            content = text,
            id = "",
            role = 1,
            controlModelCommands = ArrayList()
        )
        // The bubble is added before the send, without waiting for the result.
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
        msgId: String = "",
        extraText: String = "",
        sequence: Long = 0,
        presenceState: String = "",
        callback: ((Boolean) -> Unit)? = null
    ) {
        // Without a peer account nothing is sent and the callback reports false, which lets
        // drainBaseCommand clear its in-flight flag.
        if (toAccId.isBlank()) {
            callback?.invoke(false)
            return
        }
        // Every message carries the current secret flag in its content.
        val chatContent = ChatContent(chatContent = text, extraText = extraText, isSecret = isSecret)
        val messageIm = Message(
            msgContent = chatContent,
            msgType = type,
            msgId = msgId,
            sequence = sequence,
            remote = Remote(
                curCommands = commands,
                productNo = runtimeProductNo,
                deviceNo = runtimeDeviceNo,
                remoteSessionId = pairingSessionId,
                entryId = localEntryId,
                replyEntryId = presenceState,
            )
        )
        // The whole Message is sent as JSON in a text body. remote takes the runtime product and
        // device numbers, pairingSessionId as remoteSessionId and localEntryId as entryId, so
        // those fields must be set before calling.
        val imMsg = MessageBuilder.createTextMessage(toAccId, SessionTypeEnum.P2P, Gson().toJson(messageIm))
        val config = CustomMessageConfig()
        // Slider frames are made transient: no roaming, push, unread count, persistence or
        // routing, and no local update afterwards.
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
        // Other types are saved to the local store after the send call.
        if (!isRemoteCommand) {
            NIMClient.getService(MsgService::class.java).updateIMMessage(imMsg)
        }
    }

    /**
     * Announces entry into the session with the current local product; presenceState is sent as
     * replyEntryId.
     */
    private fun sendPresence(presenceState: String = "") {
        if (toAccId.isEmpty()) return
        // The snapshot is refreshed first because sendMsg stamps runtimeProductNo and
        // runtimeDeviceNo into the presence.
        refreshLocalProductSnapshot()
        sendMsg(
            toAccId = toAccId,
            text = getString(R.string.remote_space_entered_text),
            commands = CurCommands(ArrayList()),
            type = "REMOTE_REQUEST_AGREE",
            presenceState = presenceState
        )
        // Presence already carries the product, so it counts as the product announcement.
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
        // Quick commands, like slider commands, need usable controls and a target.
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
                        command = rawPause,
                        strength = 0,
                        time = 2000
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
            return
        }

        // 3. 发送指令
        slider.setProgress(0)

        // 获取指令名称
        val commandName = when {
            // The bubble and text body use the model name for a recommendation and the pause
            // string otherwise.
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
            chatTime = "",
            content = commandName,
            id = "",
            role = 1,
            displayed = true,
            controlModelCommands = ArrayList()
        )

        // Only the own bubble is added; nothing runs locally.
        adapter1?.addItem(chatRecord, false)
        binding.aiMessageList.smoothScrollToPosition(adapter1?.getItemCount() ?: 0)
    }

    /**
     * Sends a zero command for every function of the controlled product so the peer's devices
     * stop.
     */
    private fun sendStopCommandsToPeer() {
        if (!peerConnected || toAccId.isEmpty() || controlProductNo.isEmpty()) return
        // Function codes come from the local catalogue entry for the target.
        val product = DeviceManager.getInstance(this).getDeviceByProductNo(controlProductNo) ?: return
        // The prefix comes from controlDeviceNo, falling back to the catalogue deviceNo.
        val prefix = controlDeviceNo.take(2)
            .ifEmpty { product.deviceNo.take(2) }
        if (prefix.length != 2) return
        // Example: prefix "xy" and function codes "01" and "02" give "xy010000" and "xy020000",
        // each with strength 0 and time 1000.
        val commands = product.productFunc.mapNotNull { func ->
            val code = func.funcCode.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val command = prefix + code + "0000"
            ControlModelCommand(command, strength = 0, time = 1000)
        }
        if (commands.isEmpty()) return
        sendMsg(
            toAccId = toAccId,
            text = getString(R.string.remote_control_stopped),
            commands = CurCommands(commands),
            type = "REMOTE_COMMAND"
        )
    }

    /**
     * Pausing stops both sides and drops any queued slider frame; resuming only refreshes the
     * status.
     */
    private fun setControlsPaused(paused: Boolean) {
        controlsPaused = paused
        if (paused) {
            pendingBaseCommand = null
            pendingSendJob?.cancel()
            pendingSendJob = null
            BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
            // Runs after controlsPaused is set, yet it checks only peerConnected, so the stop
            // still reaches the peer.
            sendStopCommandsToPeer()
            if (isRemoteModelViewVisible) hideRemoteModelView()
        }
        updateRemoteStatus()
    }

    // Without a bound peer, only the agreement for the current pairing session is accepted.
    private fun shouldAcceptIncoming(incomingMessage: IMMessage): Boolean {
        // Once a peer is bound, only that account's messages pass.
        if (toAccId.isNotEmpty()) {
            return incomingMessage.fromAccount == toAccId
        }
        // Before binding, only a text message whose JSON is REMOTE_REQUEST_AGREE for the current
        // session passes.
        if (incomingMessage.msgType != MsgTypeEnum.text) return false
        if (pairingSessionId.isEmpty()) return false

        val payload = runCatching {
            Gson().fromJson(incomingMessage.content, Message::class.java)
        }.getOrNull()
        return payload != null && payload.msgType == "REMOTE_REQUEST_AGREE" &&
            payload.remote.remoteSessionId == pairingSessionId
    }

    private fun showRemoteCenterDialog(
        title: String,
        message: String,
        destructiveConfirm: Boolean = false,
        onConfirm: () -> Unit
    ) {
        // Builds the shared centred dialog; it cannot be dismissed by back or outside taps.
        val view = LayoutInflater
            .from(this@RemoteMsgActivity)
            .inflate(R.layout.dialog_initiated_remote, null)
        val dialog = AlertDialog.Builder(this@RemoteMsgActivity, R.style.AdDialogStyle)
            .setView(view)
            .create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        tvMessage.text = message
        val cancelButton: TextView = view.findViewById(R.id.cancel_button)
        val confirmButton: TextView = view.findViewById(R.id.confirm_button)
        confirmButton.setBackgroundResource(
            if (destructiveConfirm) R.drawable.remote_dialog_destructive_button_bg
            else R.drawable.points_primary_button_bg
        )

        cancelButton.setOnClickListener { dialog.dismiss() }
        confirmButton.setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
        dialog.show()
        dialog.window?.apply {
            setDimAmount(0.36f)
            val dm = resources.displayMetrics
            // Width is the screen minus 64 dp; for example 1080 px at density 3.0 gives 888 px.
            val horizontalMargin = (64 * dm.density).toInt()
            setLayout(dm.widthPixels - horizontalMargin, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Confirming starts a new session through launchRemote.
     */
    private fun showRemoteConfirmDialog() {
        showRemoteCenterDialog(
            getString(R.string.remote_control_prompt_title),
            getString(R.string.remote_already_opened_recreate_text)
        ) {
            launchRemote(1)
        }
    }

    /**
     * Reports the end of a session; completion runs on both success and failure.
     */
    private fun terminateRemoteSession(
        remoteSessionId: String,
        completion: () -> Unit = {}
    ) {
        Req.post(
            "/moneu/android/remote/terminate",
            RemoteActivity.Terminate(remoteSessionId),
            object : Response<BaseResult>(this@RemoteMsgActivity) {
                override fun success(t: BaseResult) {
                    completion()
                }

                override fun fail(msg: String) {
                    completion()
                }

                override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
            }
        )
    }

    /**
     * Tints the panel button one colour while the panel is open and another while it is closed.
     */
    private fun updateControlPanelIcon(active: Boolean) {
        binding.callAiBtn.setImageResource(R.drawable.remote_chat_control_panel)
        val tintColor = getColor(
            if (active) R.color.points_title
            else R.color.app_brand_primary
        )
        binding.callAiBtn.setColorFilter(tintColor)
    }

    /**
     * Sizes the input row from its line count, from one up to five lines.
     */
    fun updateRemoteInputViewHeight() {
        val input: EditText = binding.msgContentEt
        val minHeight = dpToPx(52)
        val maxVisibleRows = 5
        val singleLineHeight = dpToPx(44)
        // Falls back to 18 dp when the EditText reports no line height yet.
        val lineHeight = input.lineHeight.takeIf { it > 0 } ?: dpToPx(18)
        val verticalPadding = input.paddingTop + input.paddingBottom
        val singleLineInputHeight = singleLineHeight
        val multiLineInputHeight = verticalPadding + lineHeight * maxVisibleRows
        val inputHeight = verticalPadding +
            input.lineCount.coerceIn(1, maxVisibleRows) * lineHeight
        // Example at density 3.0 with 36 px padding and 54 px lines: three lines give 198 px,
        // inside 132..306, plus 24 gives 222 px; one line gives 90, raised to 132, plus 24 gives
        // 156, equal to the 156 px minimum.
        val targetHeight = max(minHeight, inputHeight.coerceIn(singleLineInputHeight, multiLineInputHeight) + dpToPx(8))

        binding.msgContentEt.apply {
            overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
            isVerticalScrollBarEnabled = true
        }

        // Layout params are written only when the height changes, avoiding extra layout passes.
        val inputViewParams = binding.inputView.layoutParams
        if (inputViewParams.height != targetHeight) {
            inputViewParams.height = targetHeight
            binding.inputView.layoutParams = inputViewParams
        }
        val inputTextViewParams = binding.inputTextView.layoutParams
        if (inputTextViewParams.height != targetHeight) {
            inputTextViewParams.height = targetHeight
            binding.inputTextView.layoutParams = inputTextViewParams
        }
        val blurViewParams = binding.remoteInputBlurView.layoutParams
        if (blurViewParams.height != targetHeight) {
            blurViewParams.height = targetHeight
            binding.remoteInputBlurView.layoutParams = blurViewParams
        }
    }

    /**
     * Maps connection, pause and target state to one of four status displays, then enables or
     * disables every control to match.
     */
    private fun updateRemoteStatus() {
        val hasControlProduct = controlProductNo.isNotEmpty()
        val kind = RemoteControlPolicy.statusKind(peerConnected, controlsPaused, hasControlProduct)
        // Both names fall back to status strings when empty or missing.
        val remoteProductName = currentProduct?.productName?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.remote_status_not_connected)
        val localProductName = DeviceManager.getInstance(this)
            .getDeviceByProductNo(controlProductNo)
            ?.productName
            ?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.remote_status_connected)
        when (kind) {
            RemoteControlPolicy.StatusKind.CHAT_AVAILABLE -> {
                binding.remoteStatusTitle.setText(R.string.remote_status_chat_title)
                binding.remoteStatusDetail.setText(R.string.remote_status_chat_only_detail)
                binding.remoteStatusDot.setTextColor(getColor(R.color.app_semantic_success_fg))
                binding.remoteStatusAction.visibility = View.GONE
            }

            RemoteControlPolicy.StatusKind.PAUSED -> {
                binding.remoteStatusTitle.setText(R.string.remote_status_control_paused)
                binding.remoteStatusDetail.setText(R.string.remote_status_control_paused_detail)
                binding.remoteStatusDot.setTextColor(getColor(R.color.app_semantic_warning_fg))
                binding.remoteStatusAction.setText(R.string.remote_status_resume)
                binding.remoteStatusAction.visibility = View.VISIBLE
            }

            RemoteControlPolicy.StatusKind.TARGET_DISCONNECTED -> {
                binding.remoteStatusTitle.setText(R.string.remote_status_chat_title)
                binding.remoteStatusDetail.setText(R.string.remote_status_peer_device_detail)
                binding.remoteStatusDot.setTextColor(getColor(R.color.app_semantic_warning_fg))
                binding.remoteStatusAction.visibility = View.GONE
            }

            RemoteControlPolicy.StatusKind.ACTIVE -> {
                binding.remoteStatusTitle.setText(R.string.remote_status_control_ready)
                binding.remoteStatusDetail.text = getString(
                    R.string.remote_status_devices,
                    localProductName,
                    remoteProductName
                )
                binding.remoteStatusDot.setTextColor(getColor(R.color.app_semantic_success_fg))
                binding.remoteStatusAction.setText(R.string.remote_status_stop_all)
                binding.remoteStatusAction.visibility = View.VISIBLE
            }
        }
        // Disabled controls are dimmed to 45% alpha, and an open panel is closed.
        val controlsEnabled = remoteControlsEnabled()
        binding.callAiBtn.isEnabled = controlsEnabled
        binding.callAiBtn.alpha = if (controlsEnabled) 1f else 0.45f
        binding.remoteModelView.isEnabled = controlsEnabled
        binding.remoteModelView.alpha = if (controlsEnabled) 1f else 0.45f
        binding.bsControlMsg.remoteSliderF1.isEnabled = controlsEnabled
        binding.bsControlMsg.remoteSliderF2.isEnabled = controlsEnabled
        recommendAdapter2?.setInteractionEnabled(controlsEnabled)
        recommendAdapter3?.setInteractionEnabled(controlsEnabled)
        if (!controlsEnabled && isRemoteModelViewVisible) hideRemoteModelView()
    }

    /**
     * Accepts incoming commands only if every one normalises against the local device prefix and
     * product functions; one failure rejects them all.
     */
    private fun validatedLocalCommands(commands: List<ControlModelCommand>): ArrayList<ControlModelCommand> {
        val product = currentProduct ?: return arrayListOf()
        // A local device number shorter than two characters cannot carry a prefix, so nothing is
        // accepted.
        if (runtimeDeviceNo.length < 2 || commands.isEmpty()) return arrayListOf()
        val expectedFunctions = product.productFunc.map { it.funcCode }.toSet()
        if (expectedFunctions.isEmpty()) return arrayListOf()

        // Normalised commands keep strength and time and take the rewritten command string.
        val validated = commands.mapNotNull { command ->
            RemoteControlPolicy.normalizedCommand(command.command, runtimeDeviceNo, expectedFunctions)
                ?.let { normalized -> command.copy(command = normalized) }
        }
        if (validated.size != commands.size) {
            Log.w("RemoteMsgActivity", "ignore remote command outside current device/function")
            return arrayListOf()
        }
        return ArrayList(validated)
    }

    /**
     * While the panel is open, a touch-down on the list background or beside the own bubble text
     * closes it and is consumed.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // If the remote model view is visible, check if the touch is outside of the remote model view
        if (event?.action == MotionEvent.ACTION_DOWN && isRemoteModelViewVisible) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            
            // First check if touch is on the remote model view
            
            val rect = android.graphics.Rect()
            // A touch on the panel itself passes through unchanged.
            binding.remoteModelView.getGlobalVisibleRect(rect)
            if (!rect.contains(x, y)) {
                // Then check if touch is inside the AiMessageList view
                val listRect = android.graphics.Rect()
                binding.aiMessageList.getGlobalVisibleRect(listRect)
                if (listRect.contains(x, y)) {
                    // Get the item view under the touch point
                    val childView = binding.aiMessageList.findChildViewUnder(event.x - listRect.left, event.y - listRect.top)
                    if (childView == null) {
                        // Touch is on the background of the list, hide remote model view
                        hideRemoteModelView()
                        return true
                    }
                    
                    // Get the MyMsgItemTv view from the item
                    val myMsgItemTv = childView.findViewById<View>(R.id.myMsgItemTv)
                    // Items without myMsgItemTv never close the panel.
                    if (myMsgItemTv != null) {
                        // Check if touch is outside of MyMsgItemTv
                        val msgItemRect = android.graphics.Rect()
                        myMsgItemTv.getGlobalVisibleRect(msgItemRect)
                        if (!msgItemRect.contains(x, y)) {
                            // Touch is on the item but outside of MyMsgItemTv, hide remote model view
                            hideRemoteModelView()
                            return true
                        }
                    }
                    // If touch is on MyMsgItemTv, allow normal handling
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Back goes through the same confirmation as the back button.
     */
    override fun onBackPressedSupport() {
        backExit()
    }

    /**
     * Wires views and listeners, reads the intent, then starts IM listening, the session path and
     * history in that order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRemoteMsgBinding.inflate(layoutInflater)
        longDurationToast = LongDurationToast(this)
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        setContentView(binding.root)
        binding.sendImageBtn.setColorFilter(getColor(R.color.app_brand_primary))
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        initRemoteInputBlur()
        // The conversation ends above the input area, whatever it holds (replies, control panel, faces).
        binding.inputArea.addOnLayoutChangeListener { area, _, _, _, _, _, _, _, _ ->
            val list = binding.aiMessageList
            // The list's bottom padding follows the input area's height so the last message stays
            // visible above it.
            if (list.paddingBottom != area.height) list.post {
                list.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight, area.height)
                adapter1?.itemCount?.takeIf { it > 0 }?.let { list.scrollToPosition(it - 1) }
            }
        }

        // A sticky Product is delivered on registration; toAccId is still empty then, so
        // notifyPeerProduct only caches it.
        EventBus.getDefault().register(this)
        fromPage = intent.getIntExtra("fromPage", 0)
        if (fromPage == 0) {
            // The code path requires remoteCode; a missing extra throws.
            remoteCode = intent.getStringExtra("remoteCode")!!
            remoteType = intent.getIntExtra("remoteType", 0)
        } else {
            // The conversation path requires fromAccount, which binds the peer immediately.
            toAccId = intent.getStringExtra("fromAccount")!!
            isSecret = intent.getBooleanExtra("isSecret", false)
            peerConnected = false
            Log.e("toAccId", toAccId)
            Log.e("imAccId", SharedPreferencesUtil.getInstance().getImAccount())
        }
        listenerBleInfo()
        binding.bsControlMsg.remoteSliderF1.applyRemoteBrandStyle()
        binding.bsControlMsg.remoteSliderF2.applyRemoteBrandStyle()
        binding.remoteStatusAction.setOnClickListener { onPauseToggleClick(it) }
        binding.backBtn.setOnClickListener { onBackClick(it) }
        binding.titleRight.setOnClickListener { onDeviceHeaderClick(it) }

        val list = ArrayList<ChatRecord>()
        // The adapter exists before listenIm, so incoming messages always find it.
        adapter1 = RemoteMsgListAdapter(list, true)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.aiMessageList.layoutManager = layoutManager
        binding.aiMessageList.adapter = adapter1
        adapter1!!.setOnItemClick(object : RemoteMsgListAdapter.OnItemClick {
            override fun handleItemClick(view: View?, chatRecord: ChatRecord?) {
            }

            override fun handleLongItemClick(view: View?, chatRecord: ChatRecord?) {
            }

            override fun handleOptionAClick(
                view: View?,
                operateOption: OperateOption?
            ) {
                // An option without optionNo sends its text as chat; otherwise it joins with the
                // stored code.
                if (TextUtils.isEmpty(operateOption!!.optionNo))
                    sendMessage(operateOption.optionContent)
                else
                    matchRemote(remotePwd)
            }

            override fun handleOptionBClick(view: View?, operateOption: OperateOption?) {
                refuseRemoteRequest()
            }

            override fun onAiSuggestClick() {
                Log.i("AiSuggestClick", "onAiSuggestClick: AI回复建议")
                WaitDialog.show(
                    this@RemoteMsgActivity,
                    getString(R.string.fetching_suggestions_please_wait_text)
                )
                guessAnswer()
            }
        })
        binding.inputAiBtn.setOnClickListener { onSendClick(it) }
        binding.btnParentheses.setOnClickListener { onInsertBracketsClick(it) }
        binding.msgContentEt.setOnEditorActionListener { view, actionId, event -> onMsgEditorAction(view, actionId, event) }
        binding.callAiBtn.setOnClickListener { onControlPanelClick(it) }
        binding.sendImageBtn.setOnClickListener { onPickImageClick() }
        binding.msgContentEt.addTextChangedListener(RemoteMsgActivityInputWatcher(this))
        binding.msgContentEt.post { onRemoteInputLayout() }
        updateRemoteStatus()

        listenIm()
        // launchRemote needs runtimeProductNo, so the productNo extra is read first.
        if (remoteType == 1) {
            runtimeProductNo = intent.getStringExtra("productNo")!!
            launchRemote()
        } else if (remoteType == 2) {
            matchRemote(remoteCode)
        }
        // Runs after listenIm and after toAccId is set, because it loads history for that account
        // and may start presence.
        initBqListView()

        Glide.with(this)
            .load(SharedPreferencesUtil.getInstance().getUserAvatar()).apply(RequestOptions.circleCropTransform())
            .into(binding.selfUserAvatarIv)
        binding.bsControlMsg.remoteSliderF1.setOnSliderChangeListener(object : CustomSlider.OnSliderChangeListener {
            override fun onProgressChanged(
                slider: CustomSlider,
                progress: Int,
                fromUser: Boolean,
            ) {
                // onProgressChanged sends only user changes that differ from the last value sent
                // in this drag.
                if (!remoteControlsEnabled()) {
                    return
                }
                // 手动操作滑动条时取消 AI 建议选中
                if (currentProgressF1 == progress || !fromUser) return
                // Dragging clears the selected quick command in the same row.
                recommendAdapter2?.resetSelection()
                currentProgressF1 = progress
                enqueueBaseCommand(progress, productFuncData01?.funcCode, baseMsgIdF1, false)
            }

            override fun onStartTrackingTouch(slider: CustomSlider) {
                if (!remoteControlsEnabled()) {
                    return
                }
                // 按下时分配唯一组 ID，标记这次滑动产生的所有中间帧
                baseMsgIdF1 = System.currentTimeMillis()
                // Reset so the first move of the new drag is always sent.
                currentProgressF1 = -1
            }

            // Release sends the final position with cancelCurrentSend, then releases the gesture
            // id.
            override fun onStopTrackingTouch(slider: CustomSlider) {
                if (remoteControlsEnabled()) {
                    val finalProgress = slider.progress
                    // 发送最终结果
                    enqueueBaseCommand(finalProgress, productFuncData01?.funcCode, baseMsgIdF1, true)
                }
                // 释放 ID
                baseMsgIdF1 = 0
                // 重置中间帧状态
                currentProgressF1 = -1
            }
        })
        // The second slider is put in suction mode; its listener mirrors the first with the second
        // function and gesture id.
        binding.bsControlMsg.remoteSliderF2.setCurrentMode(CustomSlider.SliderMode.SUCTION)
        binding.bsControlMsg.remoteSliderF2.setOnSliderChangeListener(object : CustomSlider.OnSliderChangeListener {
            override fun onProgressChanged(
                slider: CustomSlider,
                progress: Int,
                fromUser: Boolean,
            ) {
                if (!remoteControlsEnabled()) {
                    return
                }
                // 手动操作滑动条时取消 AI 建议选中
                if (currentProgressF2 == progress || !fromUser) return
                recommendAdapter3?.resetSelection()
                currentProgressF2 = progress
                enqueueBaseCommand(progress, productFuncData02?.funcCode, baseMsgIdF2, false)
            }

            override fun onStartTrackingTouch(slider: CustomSlider) {
                if (!remoteControlsEnabled()) {
                    return
                }
                // 按下时分配唯一组 ID，标记这次滑动产生的所有中间帧
                baseMsgIdF2 = System.currentTimeMillis()
                currentProgressF2 = -1
            }

            override fun onStopTrackingTouch(slider: CustomSlider) {
                if (remoteControlsEnabled()) {
                    val finalProgress = slider.progress
                    // 发送最终结果
                    enqueueBaseCommand(finalProgress, productFuncData02?.funcCode, baseMsgIdF2, true)
                }
                // 释放 ID
                baseMsgIdF2 = 0
                // 重置中间帧状态
                currentProgressF2 = -1
            }
        })
    }

    /**
     * Unregisters observers and EventBus, stops local devices and cancels any outstanding request,
     * countdown or queued slider frame.
     */
    override fun onDestroy() {
        if (imObserversRegistered) {
            val msgServiceObserve =
                NIMClient.getService(MsgServiceObserve::class.java)
            msgServiceObserve.observeMsgStatus(msgStatusObserver, false)
            msgServiceObserve.observeReceiveMessage(receiveMessageObserver, false)
            imObserversRegistered = false
        }
        EventBus.getDefault().unregister(this)
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
        recommendRequestGate.invalidate()
        CountDownManager.cancelCountDown()
        coroutineScope.cancel()
        pendingSendJob?.cancel()
        pendingBaseCommand = null
        super.onDestroy()
    }

    /**
     * Sticky, so a product chosen elsewhere before this page opened is still delivered on
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSwitchDeviceMessageEvent(event: Product) {
        CustomToast.show(
            this,
            getString(AppResources.string.localized_switched_device, event.productName)
        )
        notifyPeerProduct(event)
        updateRemoteStatus()
    }

    /**
     * Body for the match request; remoteCode holds the encrypted code.
     */
    data class ReqMatchRemote(
        val remoteCode: String
    )

    data class AiDetailReq(
        val objectId: String
    )

    /**
     * Body for reply suggestions: the latest guessable messages with their roles.
     */
    data class ReqGuessAnswer(
        val messages: List<ReqMsgContent>
    )

    data class ReqMsgContent(
        val content: String,
        val role: Int
    )

    data class MsgSktReq(val packType: Int, val data: String) // 通道消息请求实体

    /**
     * A queued slider frame: gestureId groups the frames of one drag, strength is the computed
     * level, isFinal marks the release frame and retryCount limits a failed final frame to one
     * retry.
     */
    data class PendingBaseCommand(
        val gestureId: Long,
        val strength: Int,
        val command: ControlModelCommand,
        val isFinal: Boolean,
        val retryCount: Int = 0
    )
}
