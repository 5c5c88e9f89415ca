/*
 * Runs a remote-control session in which one phone drives another phone's Bluetooth device through
 * NetEase IM peer-to-peer messages. remoteType 1 asks the server to launch a session and shows the
 * returned code; remoteType 2 matches an encrypted code. Either path then logs in to IM with
 * server-issued credentials and registers the message observers. Outgoing commands are wrapped in
 * SendMsgJson, encrypted and sent as text; incoming text goes to the server to be decoded, and its
 * command code (1001 joined, 1002# device command, 1003# product, 1004 exit) updates the screen or
 * is forwarded to BLE. The top-level helpers post JSON through Ktor with a cookie session and
 * report a BaseResult to a Response callback on the main thread.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.DiyModeListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.DecodeJson
import com.ixvatra.moneu.data.DecodeReqJson
import com.ixvatra.moneu.data.DiyBase
import com.ixvatra.moneu.data.LaunchRemote
import com.ixvatra.moneu.data.MatchRemote
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.SendMsgJson
import com.ixvatra.moneu.data.User
import com.ixvatra.moneu.databinding.ActivityRemoteBinding
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.EncryptedUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.WaitDialog
import com.ixvatra.moneu.view.ViewPager2MarginDecoration
import java.lang.reflect.Type
import com.ixvatra.moneu.App
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.UnauthorizedException
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Shared session state: the server requests fill these fields, the IM callbacks read them, and the
 * button handlers send commands with them.
 */
class RemoteActivity : BaseActivity() {
    internal lateinit var binding: ActivityRemoteBinding
    /**
     * Set to true when the peer sends 1004; nothing else in this class sets it.
     */
    var isClose: Boolean = false
    /**
     * 1 starts a launch request, 2 starts a match request, and any other value starts neither.
     */
    private var remoteType: Int = 0
    internal lateinit var vibrator: Vibrator

    private var productNo = ""
    internal var deviceNo = ""
    private var remoteCode = ""
    /**
     * An empty value means no server session exists, so the exit path just finishes; it is also
     * put into every outgoing SendMsgJson.
     */
    var remoteSessionId = ""
    /**
     * The IM account that the last successful login reported.
     */
    var sessionId = ""
    var remotePwd = ""
    var launchAccId = ""
    var controlAccId = ""
    var avatar = ""
    /**
     * The IM account that commands go to: the matching side sets it from the match result, and
     * each received message overwrites it with that message's sender.
     */
    var toAccId = ""

    private val msgStatusObserver = Observer<IMMessage> { }
    /**
     * Registered only after IM login, in listenIm, and removed in onDestroy.
     */
    private val receiveMessageObserver = Observer<List<IMMessage>> {
        processReceivedMessages(this, it)
    }
    private val initCompleteObserver = Observer<Boolean> { }
    private val onlineStatusObserver = Observer<StatusCode> { statusCode ->
        statusCode!!.desc
        statusCode.wontAutoLogin()
    }


    /**
     * Height minus a third, so for 2400 px this is 2400 - 800 = 1600; integer division drops any
     * remainder.
     */
    private fun getPeekHeight(): Int {
        // 获取屏幕高度
        val displayMetrics = resources.displayMetrics
        val heightPixels = displayMetrics.heightPixels
        // peekHeight 取屏幕高度的三分之二
        return heightPixels - heightPixels / 3
    }


    /**
     * The three string extras are required, and `!!` throws if any of them is missing from the
     * intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRemoteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        productNo = intent.getStringExtra("productNo")!!
        deviceNo = intent.getStringExtra("deviceNo")!!
        remoteCode = intent.getStringExtra("remoteCode")!!
        remoteType = intent.getIntExtra("remoteType", 0)
        initView()
        permission()
        initIm()
        setSxBaseMode()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing false removes the observers that initIm and listenIm added; logout then ends the
        // login made in loginIm.
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeMsgStatus(msgStatusObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeReceiveMessage(receiveMessageObserver, false)
        NIMClient.getService(SdkLifecycleObserver::class.java)
            .observeMainProcessInitCompleteResult(initCompleteObserver, false)
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus(onlineStatusObserver, false)
        NIMClient.getService(AuthService::class.java).logout()
    }


    /**
     * While `base` is true, dragging only relabels the slider; in the other branch each change
     * also sends a 1002 device command built from the progress.
     */
    private fun setSxBaseMode() {
        var base = true
        var rgbModel = DiyRGBMode();
        binding.seekBarSx.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (base){
                    // The label joins a localized prefix, the level word from getProgressText and
                    // the raw percentage.
                    binding.tvSxbase.setText(getString(R.string.localized_spectrum)+getProgressText(progress) + " ${progress}%")
                }else{
                    binding.tvSxbase.setText(getString(R.string.localized_transparency)+getProgressText(progress)+ " ${progress}%")
                    val deviceHead = deviceNo.take(6)
                    // Unpadded hex, so the length varies: progress 50 gives "32" and progress 5
                    // gives "5". With deviceNo "A1B2C3D4" and progress 50, the first argument is
                    // "A1B2C30432".
                    val deViceHex = Integer.toString(progress, 16)
                    rgbModel =  DiyRGBMode("${deviceHead}04${deViceHex}","01",deViceHex);
                    // The "1002#" prefix is what decodeImMsg on the receiving side checks for
                    // before handing the rest to BLE.
                    sendMsg(toAccId, "1002#${rgbModel.rgbMode}")

                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }


    /** The level word shown beside a slider value: low up to a third, high above two thirds. */
    private fun getProgressText(progress: Int): String = getString(
        when {
            // Inclusive bounds: 33 is low, 34 and 66 are normal, and 67 is high.
            progress <= 33 -> R.string.audio_sensitivity_low
            progress <= 66 -> R.string.audio_sensitivity_normal
            else -> R.string.audio_sensitivity_high
        }
    )

    /**
     * Grant needs no action; a permanent denial opens the permission settings for the denied list,
     * and any other denial only shows a toast.
     */
    private fun permission() {
        var permission = XXPermissions.with(this)
        permission.permission(getBlePermissions())
        permission.request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, isAll: Boolean) {

            }

            override fun onDenied(permissions: List<String>, isPermanent: Boolean) {
                if (isPermanent) {
                    XXPermissions.startPermissionActivity(this@RemoteActivity, permissions)
                } else {
                    CustomToast.show(this@RemoteActivity,getString(R.string.bluetooth_location_permission_acquisition_failed_text), Toast.LENGTH_LONG)
                }
            }
        })
    }

    private fun getBlePermissions(): List<String> {
        // From Android 12 on, Bluetooth uses the runtime SCAN/CONNECT permissions; older versions
        // need the legacy Bluetooth permissions plus fine location.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //android12
            listOf(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            listOf(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Checks the same BLE list again and shows a toast whether it is now granted or not.
            0x401 -> {
                if (XXPermissions.isGranted(this, getBlePermissions())) {
                    CustomToast.show(this,getString(R.string.location_bluetooth_permissions_open_text), Toast.LENGTH_LONG)
                } else {
                    CustomToast.show(this,getString(R.string.please_location_bluetooth_authorization_text), Toast.LENGTH_LONG)

                }
            }
        }

    }

    private fun loadUserInfo() {
        Req.post("/moneu/android/user/info", BaseResult(),
            object : Response<User>(this) {
                override fun getType(): Type {
                    return object : com.google.gson.reflect.TypeToken<User>() {}.type
                }

                override fun success(body: User) {
                    // Keeps only the avatar from the user-info response.
                    avatar = body.data.userInfo.avatar
                }
            })
    }

    private fun initView() {
        // Starts the launch or match request; the IM login happens later, inside that request's
        // success callback.
        if (remoteType == 1) {
            launchRemote()
        } else if (remoteType == 2) {
            matchRemote(remoteCode)
        }

        // Close and back both go through the same exit confirmation instead of finishing directly.
        binding.closeBtn.setOnClickListener {
            showColorSelectionDialog()
        }

        binding.copyIv.setOnClickListener { }

        binding.clearBtn.setOnClickListener {
            binding.aiModeName.setText("")

        }

        binding.backBtn.setOnClickListener {
            showColorSelectionDialog()
        }

        binding.shareBtn.setOnClickListener { }

        val aiModeList = ArrayList<DiyBase>()
        val diyModeListAdapter = DiyModeListAdapter(aiModeList)
        // A three-column grid of mode tiles; the adapter shares aiModeList, so the grid shows
        // whatever that list holds.
        val layoutManager = GridLayoutManager(this, 3)
        binding.baseDiyModeListRv.addItemDecoration(ViewPager2MarginDecoration(5))
        binding.baseDiyModeListRv.layoutManager = layoutManager
        binding.baseDiyModeListRv.adapter = diyModeListAdapter

        diyModeListAdapter.setOnItemClick(object : DiyModeListAdapter.OnItemClick {
            override fun handleItemClick(position: Int, name: String?, view: View) {
                val modeDesp = binding.aiModeName.text
                // Each tap appends the tile name to the text field, and clearBtn empties it again.
                binding.aiModeName.setText(modeDesp.toString()+name)
                // 指令：设备号前两位 + 0 + 模式序号 + 模式参数 + 32
                val deviceHead = deviceNo.take(2)
                val deViceHex = Integer.toString(position+2, 16)
                // With deviceNo "AB..." and position 0, the mode is "2" and the parameter is 30 =
                // "1e", giving "AB021e32". At position 2 the result is "AB042e32". The hex is
                // unpadded, so from position 14 on the mode becomes "10" and the command grows by
                // a character.
                val diyTypHEx = Integer.toString(30 + position * 8, 16)
                val command = "${deviceHead}0${deViceHex}${diyTypHEx}32"
                sendMsg(toAccId, "1002#$command")

            }

            override fun handleLongItemClick(view: View?, question: String?) {
            }

        })
    }

    private fun shareWx() {

    }


    private fun initIm() {
        // Starts the SDK with no login info, so the account is logged in only by loginIm.
        NIMClient.init(this, null, SDKOptions())
        NIMClient.getService(SdkLifecycleObserver::class.java)
            .observeMainProcessInitCompleteResult(initCompleteObserver, true)
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus(onlineStatusObserver, true)
    }


    private fun launchRemote() {
        // The launching side: the response supplies the IM login and the code the other user must
        // enter.
        Req.post("/moneu/android/remote/launch", LaunchReq(productNo),
            object : Response<LaunchRemote>(this) {
                override fun getType(): Type {
                    return object : com.google.gson.reflect.TypeToken<LaunchRemote>() {}.type
                }

                override fun success(body: LaunchRemote) {
                    WaitDialog.dismiss()
                    // toAccId is still empty on this side, so the login callback sends no 1001;
                    // the launcher learns the peer's account from the first message it receives.
                    loginIm(body.data.accid, body.data.token)
                    remotePwd = body.data.remoteCode
                    remoteSessionId = body.data.remoteSessionId
                    launchAccId = body.data.accid
                    binding.remoteCode.text = remotePwd.toString()
                    // Hides zxContent once a code is shown.
                    binding.zxContent.visibility = View.GONE
                }

                override fun fail(msg: String) {
                    toast(msg)
                }
            })
    }

    private fun matchRemote(remoteCode: String) {
        // Switches to the control panels before the request returns, whatever the result turns out
        // to be.
        binding.diyContent.visibility = View.VISIBLE
        binding.ycCodeContent.visibility = View.GONE
        binding.desContent.visibility = View.GONE
        binding.zxContent.visibility = View.GONE
        // The value held in publicKey is the encrypted remote code, and it is sent as the
        // request's remoteCode field.
        val publicKey = EncryptedUtils.encryptWithPublicKey(remoteCode)
        Req.post(
            "/moneu/android/remote/match",
            ReqMatchRemote(publicKey),
            object : Response<MatchRemote>(this) {
                override fun getType(): Type {
                    return object :
                        com.google.gson.reflect.TypeToken<MatchRemote>() {}.type
                }

                override fun success(body: MatchRemote) {
                    loginIm(
                        body.data.controlAccId,
                        body.data.controlAccToken
                    )
                    // loginIm's success callback sends 1001 only when toAccId is non-empty, and on
                    // the matching side this assignment supplies the launcher's account.
                    toAccId = body.data.launchAccId
                    remoteSessionId = body.data.remoteSessionId
                    controlAccId = body.data.controlAccId
                    launchAccId = body.data.launchAccId
                    binding.sxBaseContent.visibility = View.VISIBLE
                    binding.showRemoteItem.visibility = View.VISIBLE
                }

                override fun fail(msg: String) {
                    toast(msg)
                }
            })

    }


    /**
     * On success it records the account, registers the message observers and, if the peer is
     * known, announces the session with 1001. Failures are only logged.
     */
    private fun loginIm(accId: String, accToken: String) {
        val loginInfo = LoginInfo(
            accId,
            accToken,
            "NIM_APP_KEY_PLACEHOLDER"
        )
        NIMClient.getService(AuthService::class.java).login(loginInfo)
            .setCallback(object : RequestCallback<LoginInfo> {
                override fun onSuccess(info: LoginInfo?) {
                    // `!!` throws if the SDK reports success with a null LoginInfo.
                    sessionId = info!!.account
                    Log.e("onSuccess", info.account)
                    listenIm()
                    if (!TextUtils.isEmpty(toAccId)) {
                        sendMsg(toAccId, "1001")
                        Log.e("onSuccess", toAccId)
                    }


                }

                override fun onFailed(code: Int) {
                    Log.e("onFailed", code.toString())
                }

                override fun onException(e: Throwable?) {
                    Log.e("onException", e.toString())
                }
            })
    }

    private fun listenIm() {
        // Each observer is removed before it is added, so after repeated logins it stays
        // registered once.
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeMsgStatus(msgStatusObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeMsgStatus(msgStatusObserver, true)

        NIMClient.getService(MsgServiceObserve::class.java)
            .observeReceiveMessage(receiveMessageObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeReceiveMessage(receiveMessageObserver, true)


    }

    /**
     * The command, an empty field, the stored account and remoteSessionId are serialized to JSON
     * and encrypted, and the ciphertext becomes the text of a P2P message. The receiver recovers
     * it through the server decode endpoint.
     */
    fun sendMsg(accid: String, commands: String) {
        val json =
            SendMsgJson(commands, "", SharedPreferencesUtil.getInstance().getAccount()!!, remoteSessionId)
        val message = MessageBuilder.createTextMessage(
            accid, SessionTypeEnum.P2P,
            EncryptedUtils.encryptWithPublicKey(
                Gson().toJson(json)
            )
        )
        val config = CustomMessageConfig()
        // The message is kept out of history, roaming and self-sync, so it is delivered only as a
        // live command.
        config.enableHistory = false
        config.enableRoaming = false
        config.enableSelfSync = false
        message.config = config
        // false means this is a first send, not a resend; success and failure are both ignored.
        NIMClient.getService(MsgService::class.java).sendMessage(message, false)
            .setCallback(object : RequestCallback<Void> {
                override fun onSuccess(result: Void?) {
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable?) {
                }
            })
    }

    /**
     * 终止远程会话
     */
    private fun closeRemote() {
        // The peer is told 1004 before the server session ends. With a session id the activity
        // finishes after the terminate call, whether it succeeds or fails; without one it finishes
        // at once.
        sendMsg(toAccId, "1004")
        if (!TextUtils.isEmpty(remoteSessionId)){
            Req.post("/moneu/android/remote/terminate", Terminate(remoteSessionId),
                object : Response<BaseResult>(this) {
                    override fun getType(): Type {
                        return object : com.google.gson.reflect.TypeToken<BaseResult>() {}.type
                    }

                    override fun success(body: BaseResult) {
                        finish()
                    }

                    override fun fail(msg: String) {
                        toast(msg)
                        finish()
                    }

                })
            return
        }
        finish()

    }


    private fun connectDevice(product: Product) {
        // Uri.encode escapes any '#' in the URL, so it cannot add fields to the '#'-separated
        // command.
        sendMsg(
            toAccId,
            "1003#" + product.productName + "#" + Uri.encode(product.avatarUrl)
        )
    }

    /**
     * Received content is ciphertext, and the server returns the plain SendMsgJson text. A failed
     * decode drops the message silently.
     */
    private fun decodeImMsg(content: String) {
        Req.post("/moneu/android/remote/message/decode", DecodeReqJson(content),
            object : Response<DecodeJson>(this) {
                override fun getType(): Type {
                    return object : com.google.gson.reflect.TypeToken<DecodeJson>() {}.type
                }

                override fun success(body: DecodeJson) {
                    if (!TextUtils.isEmpty(body.data.message)) {
                        val msg = Gson().fromJson(body.data.message, SendMsgJson::class.java)
                        /*
                         建立会话
                        */

                        if (TextUtils.equals(msg.commands, "1001")) {
                            // 1001 is the peer's announcement after its IM login, and it marks the
                            // link as connected.
                            binding.remoteStatus.text =
                                getString(R.string.localized_match_success)
                            binding.remoteConnectBg.setBackgroundResource(R.drawable.remote_connect_status_bg)
                        } else if (TextUtils.equals(msg.commands, "1004")) {
                            // 1004 is sent by the peer's closeRemote; this side stays open and
                            // only shows that the peer left.
                            binding.remoteStatus.text =
                                getString(R.string.localized_peer_exited)
                            isClose = true
                            binding.remoteConnectBg.setBackgroundResource(R.drawable.ai_mode_item_bg)

                        } else {
                            if (msg.commands.startsWith("1002#")) {
                                // Only the first field after "1002#" is used: "1002#AB021e32"
                                // forwards "AB021e32" to the BLE connection.
                                val command = msg.commands.split("#")[1]
                                BLEConnectV2.getInstance().sendConnectCommand(command)
                            } else if (msg.commands.indexOf("1003") != -1) {
                                binding.remoteStatus.text = msg.commands.split("#")[1]
                                binding.sxBaseContent.visibility = View.VISIBLE
                                binding.diyContent.visibility = View.VISIBLE
                                binding.showRemoteItem.visibility = View.VISIBLE
                            }
                        }

                    }
                }

                override fun fail(msg: String) {
                }

            })


    }

    private fun showColorSelectionDialog() {
        // Without a server session there is nothing to terminate, so it finishes at once;
        // otherwise it asks for confirmation, and agreeing runs closeRemote.
        if (TextUtils.isEmpty(remoteSessionId)){
            finish()
            return
        }
        BottomSheetUtils.showBottomSheet(this, getString(R.string.remote_interaction_text), getString(R.string.localized_confirm_exit_remote),object :BottomSheetUtils.OnButtonClickListener{
            override fun onAgreeClick() {
                closeRemote()
            }

            override fun onCancelClick() {

            }

        })

    }

    override fun onBackPressedSupport() {
        // System back uses the same exit confirmation as the close and back buttons.
        showColorSelectionDialog()
    }


    data class LaunchReq(val productNo: String)


    /**
     * remoteCode carries the encrypted code from matchRemote, not the plain one.
     */
    data class ReqMatchRemote(val remoteCode: String)


    data class Terminate(val remoteSessionId: String)

    /**
     * Each message's content goes to the server to be decoded, and its sender becomes toAccId, so
     * replies go to whoever messaged last. A null message, content or sender throws through `!!`.
     */
    private fun processReceivedMessages(
        activity: RemoteActivity, t: List<IMMessage?>
    ) {

        for (inputStr in t) {
            val content = inputStr?.content!!
            activity.decodeImMsg(content)
            activity.toAccId = inputStr.fromAccount!!

        }
    }

}

/**
 * Reads the stored token and account, runs the single POST flow, then parses the body with
 * callback.type. A code of 0 goes to success, 401 goes to un401, and any other code goes to fail,
 * all on the main thread.
 */
private suspend fun postUserInfo(url: String, requestObj: Any?, callback: Response<BaseResult>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account

    remoteMatchFlow(url, token, account, requestObj)
        .catch { exception ->
            withContext(Dispatchers.Main) {
                // Request and HTTP failures skip parsing and are reported through
                // handleRemoteError on the main thread.
                handleRemoteError(exception, callback)
            }
        }
        .collect { requestBody ->
            val parseResult = runCatching {
                // callback.type is the Kotlin view of getType(), so the concrete response class
                // chosen by the caller is built, but it is treated as BaseResult.
                Gson().fromJson<BaseResult>(requestBody, callback.type)
            }

            parseResult.onSuccess { result ->
                withContext(Dispatchers.Main) {
                    when {
                        result.code == 0 -> callback.success(result)
                        result.code == 401 -> callback.un401(result.message)
                        else -> callback.fail(result.message)
                    }
                }
            }.onFailure { exception ->
                Log.e("API", "\u54cd\u5e94\u89e3\u6790\u5931\u8d25\uff1a$url", exception)
                // Unparseable bodies are logged and reported as the generic network error, not as
                // a server message.
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
}

private suspend fun handleRemoteError(error: Throwable, callback: Response<BaseResult>) {
    when {
        // The text test also catches wrapped failures whose message mentions 401, such as "HTTP
        // 401". un401 gets an empty message because no body was parsed.
        error is UnauthorizedException || error.message.orEmpty().contains("401") ->
            callback.un401("")
        else ->
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}

/**
 * Emits exactly one value, the raw response body, or ends with the exception that the caller's
 * catch handles.
 */
private fun remoteMatchFlow(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) = flow {
    val client = CsGO.client
    val host = CsGO.host
    val scheme = CsGO.scheme
    val response = client.request<HttpResponse> {
        // Port 0 makes Ktor use the scheme's default port.
        url(scheme, host, 0, path)
        method = HttpMethod.Post
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // Send the stored session only when both token and account are known
        if (token.isNotEmpty()) {
            // A stored token requires a non-null account; `!!` throws otherwise, and an empty
            // account sends no cookie at all.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }

        // A null requestObj becomes a JSON null body.
        val requestParams = Gson().toJsonTree(requestObj)
        body = requestParams
    }

    // Runs before any cookie is stored or the body is read.
    CsGO.checkHttpStatus(response)

    // Without a stored token, take the session from the response cookies
    if (TextUtils.isEmpty(token)) {
        val cookies = response.setCookie()
        for (cookie in cookies) {
            when (cookie.name) {
                "SESS" -> {
                    // Saved under the same keys that postUserInfo reads, so the next request sends
                    // this session as its cookie.
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                }
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }

    // The body is read once as text, logged with the status and emitted unchanged.
    val body = response.call.receive<String>()

    val result = body
    CsGO.logApiResponse(path, response.status.value, result)

    emit(body)
}
