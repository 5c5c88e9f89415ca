package com.ixvatra.moneu.ui

import android.view.View
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.adapter.RemoteDiyModeListAdapter
import com.ixvatra.moneu.adapter.RemoteMsgListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.CurCommands
import com.ixvatra.moneu.data.DiyBase
import com.ixvatra.moneu.data.LaunchRemote
import com.ixvatra.moneu.data.ProductFuncData
import com.ixvatra.moneu.databinding.ActivityRemoteMsgBinding
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type

class RemoteMsgActivity : BaseActivity() {

    var adapter1: RemoteMsgListAdapter? = null
        private set
    lateinit var binding: ActivityRemoteMsgBinding

    private var runtimeProductNo = ""
    private var controlDeviceNo = ""

    lateinit var toAccId: String
        private set
    private var fromPage = 0

    private var productFuncData02: ProductFuncData? = null
    private var productFuncData01: ProductFuncData? = null
    private var controlsPaused = false
    private var pairingSessionId = ""

    private var presenceStarted = false

    private var peerConnected = false
    private var lastNotifiedProductNo: String? = null

    private var imObserversRegistered = false

    private val msgStatusObserver: Observer<IMMessage>
    private val receiveMessageObserver: Observer<List<IMMessage>>


    private fun launchRemote(mode: Int=0) {
        Req.post(
            "/moneu/android/remote/launch",
            RemoteActivity.LaunchReq(runtimeProductNo),
            object : Response<LaunchRemote>(this) {
                override fun getType(): Type {
                    return object : TypeToken<LaunchRemote>() {}.type
                }

                // Every session flag is cleared before beginPresenceHandshake() runs, so nothing
                // from an earlier session carries over into the new code and session id.
                override fun success(t: LaunchRemote) {
                    WaitDialog.dismiss()
                    remotePwd = t.data.remoteCode
                    pairingSessionId = t.data.remoteSessionId
                    lastNotifiedProductNo = ""
                    isInitiatedRemote = true
                    peerConnected = false
                    controlsPaused = false
                    presenceStarted = false
                    beginPresenceHandshake()
                    updateRemoteStatus()
                    // adapter1 must already be set when the launch succeeds, or the !! throws.
                    adapter1!!.updateRemoteCodeFromNetwork(remotePwd)
                    binding.aiMessageList.smoothScrollToPosition(adapter1!!.getItemCount())
                }

                // A failed launch leaves all session state as it was.
                override fun fail(msg: String) {
                }

            })
    }


    private fun initRemoteInputBlur() {
        binding.remoteInputBlurView
            .a(binding.remoteBackdropTarget)
            .a(true)
            .e(18f)
        binding.remoteInputBlurView.outlineProvider = ViewOutlineProvider.BACKGROUND
        binding.remoteInputBlurView.clipToOutline = true
    }

    // The first two functions of the product fill the F1 and F2 control panels.
    private fun initControlView(deviceNo: String) {
        // Both panels are reset first because they are only made visible below; a product lacking
        // a function would otherwise keep the previous device's panel.
        resetRemoteControlWidgets()
        val productItem = DeviceManager.getInstance(this).getDeviceByProductNo(deviceNo)
        if (productItem == null) {
            // An unknown product number leaves both panels reset and stops here.
            clearRemoteControlTarget()
            return
        }

        // The device number comes from the looked-up item, not from the product number passed in.
        controlDeviceNo = productItem.deviceNo
        (G5.C_2.v(0, productItem.productFunc) as ProductFuncData?)?.let {
            // Kept for later use; a null lookup skips this block and leaves the F1 panel as reset.
            productFuncData01 = it

            binding.bsControlMsg.tvF1base.text = it.funcShowName
            binding.bsControlMsg.remoteSliderF1.setVibrationIconUrl(it.icon)

            binding.bsControlMsg.f1BaseContent.visibility = View.VISIBLE
        }

        (G5.C_2.v(1, productItem.productFunc) as ProductFuncData?)?.let {
            productFuncData02 = it

            binding.bsControlMsg.tvF2base.text = it.funcShowName
            binding.bsControlMsg.remoteSliderF2.setSuctionIconUrl(it.icon)

            binding.bsControlMsg.f2BaseContent.visibility = View.VISIBLE
        }

    }




    private fun listenIm() {
        // Guards against registering the same two observers more than once when listenIm() is
        // called again.
        if (imObserversRegistered) {
            return
        }
        val service = NIMClient.getService(MsgServiceObserve::class.java)
        service.observeMsgStatus(msgStatusObserver, true)
        service.observeReceiveMessage(receiveMessageObserver, true)
        imObserversRegistered = true
    }

    private fun initBqListView() {
        // Each entry's name is the key that is both shown locally and sent as the FACE message
        // content.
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
            override fun handleItemClick(position: Int, name: String?, view: View) {
                // The face is echoed into the local list before sending; name!! throws if the
                // adapter passes a null name.
                adapter1!!.addItem(
                    ChatRecord(
                        "",
                        "-1",
                        "",
                        1,
                        false,
                        ArrayList<String>(),
                        type = "FACE",
                        extra = name!!
                    )
                )
                binding.aiMessageList.smoothScrollToPosition(adapter1!!.getItemCount())
                // A FACE message carries an empty command list, with the face key as its content.
                sendMsg(
                    toAccId,
                    "",
                    CurCommands(ArrayList<ControlModelCommand>()),
                    "FACE",
                    content = name
                )
            }

            override fun handleLongItemClick(view: View?, name: String?) {
            }

        })
        loadChatHistory()
        // Only this entry path starts the presence handshake here; launchRemote() starts it after
        // the server returns a session.
        if (fromPage == 1) {
            beginPresenceHandshake()
        }
    }
}
