package com.ixvatra.moneu.ui

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.adapter.RemoteMsgListAdapter
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CountDownManager
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.LatestRequestGate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import app.media.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RemoteMsgActivity : BaseActivity() {

    private lateinit var coroutineScope: CoroutineScope
    private val recommendRequestGate = LatestRequestGate()
    private var remoteCode: String = ""
    lateinit var remotePwd: String
    private lateinit var receiveMessageObserver: Observer<List<IMMessage>>
    private lateinit var msgStatusObserver: Observer<IMMessage>
    var adapter1: RemoteMsgListAdapter? = null
    lateinit var controlUserAvatar: String
    var isSecret = false
    var isReplyConfig = false

    private var pendingSendJob: Job? = null
    private var pendingBaseCommand: PendingBaseCommand? = null
    var isInitiatedRemote = false
    lateinit var toAccId: String

    private var imObserversRegistered = false

    var productFuncData01: ProductFuncData? = null
    var productFuncData02: ProductFuncData? = null

    override fun onDestroy() {
        // The observers are lateinit, so unregistering them before they were assigned would throw;
        // the flag guards that and is cleared so they are never unregistered twice.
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
        // Dropping the pending command after cancelling its job leaves nothing to resend once the
        // screen is gone.
        pendingBaseCommand = null
        super.onDestroy()
    }

    /**
     * Sticky delivery hands over the last posted Product as soon as this activity registers, so a
     * device switch made before this screen opened still toasts and notifies the peer. It runs on
     * the main thread because it shows a toast.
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

    companion object Companion

    data class ReqMatchRemote(
        val remoteCode: String
    )

    data class AiDetailReq(
        val objectId: String
    )

    data class ReqGuessAnswer(
        val messages: List<ReqMsgContent>
    )

    data class ReqMsgContent(
        val content: String,
        val role: Int
    )

    data class MsgSktReq(val packType: Int, val data: String) // 通道消息请求实体

    /**
     * The first send of a command starts with retryCount 0.
     */
    data class PendingBaseCommand(
        val gestureId: Long,
        val strength: Int,
        val command: ControlModelCommand,
        val isFinal: Boolean,
        val retryCount: Int = 0
    )
}
