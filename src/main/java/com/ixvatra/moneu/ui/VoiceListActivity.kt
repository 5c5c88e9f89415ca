/*
 * Shows the voice list fetched from the server, previews a picked voice by synthesizing a fixed
 * greeting through the speech engine and streaming its audio to SpeechStreamPlayer, and lets the
 * user record and upload a sample for a custom voice. Tapping an item destroys any existing engine
 * and reconfigures it for a cloned or stock voice. It then takes audio focus and sends a sync stop
 * followed by a start directive. Engine callbacks feed audio chunks to the player and stop the
 * engine once playback ends. Naming a new voice or long-pressing a custom one sets myVoiceCode and
 * opens a popup whose press-and-hold button records an m4a file, which is Base64-encoded and
 * posted under that code; the save button copies the selection into App and closes the screen.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.media.MediaRecorder
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.VoiceListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.VoiceEditRes
import com.ixvatra.moneu.data.VoiceRes
import com.ixvatra.moneu.data.VoiceResource
import com.ixvatra.moneu.data.VoiceResourceTmp
import com.ixvatra.moneu.databinding.ActivityVoiceAiBinding
import com.ixvatra.moneu.utils.SpeechStreamPlayer

import com.ixvatra.moneu.data.AgentVoiceResource
import com.ixvatra.moneu.utils.WaitDialog
import com.lxj.xpopup.XPopup

import me.xfans.lib.voicewaveview.VoiceWaveView
import me.xfans.lib.voicewaveview.WaveMode

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.Type

import kotlin.random.Random

import org.json.JSONException
import org.json.JSONObject

class VoiceListActivity : BaseActivity() {
    /**
     * Base64 text of the last recorded file, filled by uploadVoice just before the request is
     * built.
     */
    private var audioBytes: String = ""
    private var myVoiceName: String = ""
    /**
     * Code the recorded sample is uploaded under; set either by a long press on a custom voice or
     * by the response to editVoiceName, so it holds whichever of the two happened last.
     */
    internal var myVoiceCode: String = ""
    /**
     * Starts at -1; speechAsrResult resets it to 0 on a final result, but only while it is
     * positive.
     */
    private var mFinishTalkingTimestamp: Long = -1

    /**
     * Set on a transient focus loss to whether a voice was playing, so a later focus gain resumes
     * playback at most once; a permanent loss clears it.
     */
    private var mResumeOnFocusGain = true

    private var mEngineStarted = false

    private var mEngineInited = false

    private var mEngineErrorOccurred = false

    lateinit var binding: ActivityVoiceAiBinding
    private var mAudioManager: AudioManager? = null
    /**
     * Full-screen recording popup built in onCreate and shown by a long press on a custom voice or
     * after a successful rename.
     */
    var mPopupWindow: PopupWindow? = null

    private var recorder: MediaRecorder? = null
    private var fileName: String? = null
    private var isRecording = false

    /**
     * Greeting synthesized for every preview, passed to the engine as tts_text in
     * configStartTtsParams.
     */
    private var mCurTtsText = "很高兴唤醒我，欢迎来到漫尤世界，让我们一起探索情趣生活~"
    private val mCurVoiceTypeOnline = "TTS ONLINE VOICE TYPE"
    private val mCurVoiceOnline = "TTS ONLINE VOICE"
    private val mDebugPath = ""
    /**
     * Null until initVoiceEngineInternal creates it; an item tap or uninitEngine destroys it and
     * sets it back to null, so the next tap creates a fresh engine.
     */
    internal var mVoiceSpeechEngine: SpeechEngine? = null
    private val mCurTtsWorkMode = 1024
    private var mStreamPlayer: SpeechStreamPlayer? = null
    private var mAFChangeListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * True only while audio focus is held; startVoiceEngineBtnClicked refuses to start without it,
     * and both the stop callback and start failures clear it after giving focus back.
     */
    private var mPlaybackNowAuthorized = false
    private var mPlayerPaused = false
    private var mConnectionCreated = false
    /**
     * Set by the engine's start callback and cleared by its stop callback or a failed start
     * directive; it gates both starting a preview and sending the async stop.
     */
    private var mEngineVoiceStarted = false

    /**
     * Selection written into App.voiceCode and App.voiceName when the save button is pressed.
     */
    internal var voiceCode = ""
    internal var voiceName = ""
    /**
     * True when the selected voice's visibleType is 3, which makes the save button require
     * membership.
     */
    internal var canUse = false
    /**
     * extVoiceCode of the selected voice, passed to the engine as tts_voice_type_online for both
     * stock and cloned voices.
     */
    internal var tts_voice_type = ""
    /**
     * Dealing flag of the selected voice; while it is set the voice can be previewed but the save
     * button refuses it.
     */
    internal var isDealing = false
    private val REQUEST_RECORD_AUDIO_PERMISSION = 200


    companion object {
        private val ASR_PERMISSIONS = listOf("android.permission.RECORD_AUDIO")
    }

    /**
     * Sets the options the engine needs before initEngine: engine name, work mode, logging,
     * identity, credentials, websocket address and URI, compression rate, and the cluster, which
     * is volcano_mega for cloned voices and volcano_tts otherwise. It dereferences the engine, so
     * it must run after the engine is created.
     */
    private fun configVoiceInitParams(isClone: Boolean) {
        mVoiceSpeechEngine!!.setOptionString("engine_name", "tts")
        mVoiceSpeechEngine!!.setOptionInt("tts_work_mode", mCurTtsWorkMode)
        mVoiceSpeechEngine!!.setOptionString("debug_path", mDebugPath)
        mVoiceSpeechEngine!!.setOptionString("log_level", "ERROR")
        mVoiceSpeechEngine!!.setOptionString("uid", "MONEU")
        mVoiceSpeechEngine!!.setOptionString("device_id", "YOUR DEVICE ID")
        mVoiceSpeechEngine!!.setOptionBoolean("tts_enable_dump", false)
        mVoiceSpeechEngine!!.setOptionString("tts_audio_path", mDebugPath)
        mVoiceSpeechEngine!!.setOptionBoolean("player_disable_reuse", false)
        mVoiceSpeechEngine!!.setOptionString("appid", "YOUR_APP_ID")
        mVoiceSpeechEngine!!.setOptionString("token", "Bearer;YOUR_ACCESS_TOKEN")
        val address = "wss://openspeech.bytedance.com"
        Log.i("SpeechDemo", "Current address: $address")
        mVoiceSpeechEngine!!.setOptionString("tts_address", address)
        mVoiceSpeechEngine!!.setOptionString("tts_uri", "/api/v1/tts/ws_binary")
        if (isClone) {
            mVoiceSpeechEngine!!.setOptionString("tts_cluster", "volcano_mega")
        } else {
            mVoiceSpeechEngine!!.setOptionString("tts_cluster", "volcano_tts")
        }
        mVoiceSpeechEngine!!.setOptionInt("tts_compression_rate", 10)
    }

    /**
     * Dims or restores the whole window through its alpha; 0.6 is applied when the recording popup
     * opens, and the popup's dismiss listener restores 1.0.
     */
    fun backgroundAlpha(bgAlpha: Float) {
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }

    @SuppressLint("InflateParams", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoiceAiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs before any engine instance is obtained in initVoiceEngineInternal.
        SpeechEngineGenerator.PrepareEnvironment(applicationContext, application)
        mStreamPlayer = SpeechStreamPlayer()
        binding.backBtn.setOnClickListener { finish() }
        // A voice still being processed is never saved. Otherwise a voice with canUse true is
        // saved only for members: for example visibleType 3 with isMember false shows the
        // members-only toast, while a member, or any voice whose visibleType is not 3, writes the
        // selection into App and closes the screen.
        binding.saveVoiceBtn.setOnClickListener {
            if (!isDealing){
                if (App.isMember || !canUse) {
                    App.voiceCode = voiceCode
                    App.voiceName = voiceName
                    finish()
                } else {
                    toast("该音色仅支持会员可用")
                }
            }else{
                toast("请等待声音处理中,无法使用")
            }
        }
        // The list loads asynchronously; item clicks are wired only once the response arrives.
        loadVoiceList()
        val contentView = layoutInflater.inflate(R.layout.pop_voice_view, null)
        // Size -1 by -1 is MATCH_PARENT in both directions, and focusable is true, so the popup
        // covers the window and takes input; closePop and the outer popOut area both dismiss it.
        mPopupWindow = PopupWindow(contentView, -1, -1, true)
        mPopupWindow!!.isTouchable = true
        mPopupWindow!!.isOutsideTouchable = true
        mPopupWindow!!.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
        val closePop = contentView.findViewById<ImageView>(R.id.closePop)
        val voiceBtn = contentView.findViewById<TextView>(R.id.voiceBtn)
        val popOut = contentView.findViewById<FrameLayout>(R.id.popOut)
        val popContent = contentView.findViewById<RelativeLayout>(R.id.popContent)
        val voiceWaveView01 = contentView.findViewById<VoiceWaveView>(R.id.voiceWaveView01)
        closePop.setOnClickListener { mPopupWindow!!.dismiss() }
        popOut.setOnClickListener { mPopupWindow!!.dismiss() }
        // The entered name is sent to editVoiceName, whose success response supplies the voice
        // code for the upload and opens the recording popup.
        binding.addAiVoiceBtn.setOnClickListener {
            XPopup.Builder(this@VoiceListActivity).asInputConfirm("编辑音色名称", "请输入内容。") { text ->
                myVoiceName = text!!
                editVoiceName(text)
            }.show()
        }
        mPopupWindow!!.setOnDismissListener { backgroundAlpha(1.0f) }
        // consume clicks on the popup content so they do not reach the dismissing outer area
        popContent.setOnClickListener { }
        // Pressing starts the wave animation, seeded with 20 random bar values, and begins
        // recording. Releasing after at least 500 ms resets the button, stops the recorder and
        // uploads the file; a shorter press drops the recorder without uploading. Returning true
        // consumes every event so ACTION_UP reaches this listener.
        voiceBtn.setOnTouchListener(object : View.OnTouchListener {
            var startTime: Long = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startTime = System.currentTimeMillis()
                        voiceWaveView01.bodyWaveList.clear()
                        voiceWaveView01.setWaveMode(WaveMode.UP_DOWN)
                        voiceWaveView01.setLineSpace(8F)
                        voiceWaveView01.setDuration(500)
                        voiceWaveView01.setLineWidth(10F)
                        for (i in 1..20) {
                            val value = Random.nextInt()
                            voiceWaveView01.addBody(value)
                        }
                        voiceBtn.background = resources.getDrawable(R.drawable.voice_press_btn_bg)
                        voiceBtn.text = ""
                        voiceWaveView01.start()
                        startRecording()
                    }
                    MotionEvent.ACTION_UP -> {
                        val endTime = System.currentTimeMillis()
                        // For example, a press held 800 ms reaches stopRecording and uploads,
                        // while a 300 ms tap goes to discardRecording.
                        if (endTime - startTime >= 500) {
                            voiceBtn.background = resources.getDrawable(R.drawable.voice_btn_bg)
                            voiceBtn.text = "按住录制"
                            voiceWaveView01.bodyWaveList.clear()
                            Toast.makeText(v.context, "长按抬起", Toast.LENGTH_SHORT).show()
                            stopRecording()
                        } else {
                            discardRecording()
                        }
                    }
                }
                return true
            }
        })

        val mAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Kept in the field so AcquireAudioFocus and the stop paths can request and abandon focus
        // later.
        this.mAudioManager = mAudioManager
        // Branches on the raw focus values, which the log lines name gain, loss and transient
        // loss. A transient loss pauses and remembers whether a voice was playing so a later gain
        // resumes it; a permanent loss pauses and also revokes playback authorization.
        mAFChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                1 -> {
                    Log.d("SpeechDemo", "onAudioFocusChange: AUDIOFOCUS_GAIN, $mResumeOnFocusGain")
                    if (mResumeOnFocusGain) {
                        mResumeOnFocusGain = false
                        resumePlayback()
                    }
                }
                -1 -> {
                    Log.d("SpeechDemo", "onAudioFocusChange: AUDIOFOCUS_LOSS")
                    mResumeOnFocusGain = false
                    pausePlayback()
                    mPlaybackNowAuthorized = false
                }
                -2 -> {
                    Log.d("SpeechDemo", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT")
                    mResumeOnFocusGain = mEngineVoiceStarted
                    pausePlayback()
                }
            }
        }

    }

    /**
     * Leaving the screen releases any recorder without uploading and destroys the engine off the
     * main thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        discardRecording()
        uninitEngine()
    }

    /**
     * Destroys the engine on a new thread; the null check runs inside that thread, so an engine
     * already cleared elsewhere is skipped.
     */
    private fun uninitEngine() {
        Thread {
            if (mVoiceSpeechEngine != null) {
                mVoiceSpeechEngine!!.destroyEngine()
                mVoiceSpeechEngine = null
            }
        }.start()
    }

    /**
     * On success the user's own voices are listed before the system voices in one list. The
     * adapter gets AgentVoiceResource copies made with map, which keeps the order, so the click
     * handlers can index the original list by adapter position.
     */
    private fun loadVoiceList() {
        val tSub = object : Response<VoiceRes>(this) {
            override fun success(data: VoiceRes) {
                val voices = data.data.myVoiceResources + data.data.systemVoiceResources
                val voiceListAdapter = VoiceListAdapter(voices.map { AgentVoiceResource(it.custom, it.voiceCode, it.voiceName, it.isClick) })
                val layoutManager = LinearLayoutManager(this@VoiceListActivity)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                binding.voiceListRv.layoutManager = layoutManager
                binding.voiceListRv.adapter = voiceListAdapter
                voiceListAdapter.setOnItemClick(object: VoiceListAdapter.OnItemClick{
                    // Only custom voices react: the voice's code becomes the upload target and the
                    // recording popup opens over a dimmed window.
                    override fun handleLongItemClick(p: Int, item: AgentVoiceResource?) {
                        val bean: VoiceResource? = voices[p]
                        if(bean!!.custom){
                            myVoiceCode = bean.voiceCode
                            backgroundAlpha(0.6F)
                            mPopupWindow!!.showAtLocation(binding.addAiVoiceBtn, 17, 0, 0)
                        }
                    }

                    // Any existing engine is stopped and destroyed first, so the clone or stock
                    // options for the new voice are applied to a freshly created engine; the
                    // selection fields are then updated and the preview starts at once.
                    override fun handleItemClick(p: Int, item: AgentVoiceResource?) {
                        val bean: VoiceResource? = voices[p]
                        voiceListAdapter.itemNotifyState(p)
                        if (mVoiceSpeechEngine != null) {
                            stopVoiceEngineBtnClicked()
                            mVoiceSpeechEngine!!.destroyEngine()
                            mVoiceSpeechEngine = null
                        }
                        canUse = bean!!.visibleType == 3
                        isDealing = bean.dealing
                        tts_voice_type = bean.extVoiceCode
                        voiceCode = bean.voiceCode
                        voiceName = bean.voiceName
                        initVoiceEngineInternal(bean.custom)
                        startVoiceEngineBtnClicked(bean.custom)
                        if(isDealing){
                            toast("请稍等声音处理中,可试听,无法使用")
                        }
                    }
                })
            }

            // The anonymous TypeToken subclass captures VoiceRes as a reflective Type for Gson.
            override fun getType(): Type {
                return object : TypeToken<VoiceRes>() {}.type
            }
        }
        Req.post("/moneu/android/resource/voice/list", BaseResult(), tSub)
    }

    /**
     * Creates the engine if needed, applies the init options, sets the player to 24000 Hz and
     * calls initEngine. Only a return value of 0 registers the callback listener and reports
     * success; any other value is only logged, so no callbacks will arrive. The listener decodes
     * each payload as UTF-8 for logging and dispatches on the type code as labelled in its log
     * lines.
     */
    internal fun initVoiceEngineInternal(isClone: Boolean) {
        if (mVoiceSpeechEngine == null) {
            Log.i("SpeechDemo", "创建引擎.")
            mVoiceSpeechEngine = SpeechEngineGenerator.getInstance()
            mVoiceSpeechEngine!!.createEngine()
        }
        Log.d("SpeechDemo", "SDK 版本号: " + mVoiceSpeechEngine!!.version)
        Log.i("SpeechDemo", "配置初始化参数.")
        configVoiceInitParams(isClone)
        mStreamPlayer!!.SetPlayerSampleRate(24000)
        val start_timestamp = System.currentTimeMillis()
        val engineInitRet: Int
        Log.i("SpeechDemo", "引擎初始化.")
        engineInitRet = mVoiceSpeechEngine!!.initEngine()
        if (engineInitRet != 0) {
            Log.i("SpeechDemo", "初始化失败，返回值: $engineInitRet")
        } else {
            Log.i("SpeechDemo", "设置消息监听")
            mVoiceSpeechEngine!!.setListener { type, data, len ->
                val text = String(data!!, Charsets.UTF_8)
                when (type) {
                    1001 -> {
                        Log.i("SpeechDemo_VOICE", "Callback: 引擎启动成功: data: " + text)
                        // The start callback marks the voice started and starts the stream player
                        // before audio chunks arrive.
                        speechVoiceStart(text)
                    }
                    1002 -> {
                        Log.i("SpeechDemo_VOICE", "Callback: 引擎关闭: data: " + text)
                        speechVoiceStop(text)
                    }
                    1003 -> Log.e("SpeechDemo_VOICE", "Callback: 错误信息: " + text)
                    1400 -> {
                        Log.e(
                            "SpeechDemo_VOICE", String.format(
                                "Callback: 音频数据，长度 %d 字节",
                                text.length
                            )
                        )
                        // The raw bytes, not the decoded text, are what the player receives.
                        speechTtsAudioData(data, false)
                    }
                    1401 -> Log.e("SpeechDemo_VOICE", "Callback: 播放开始: " + text)
                    1402 -> {
                        Log.e("SpeechDemo_VOICE", "Callback: 播放结束: " + text)
                        // When playback finishes the engine is stopped asynchronously and the
                        // player is stopped.
                        stopVoiceEngineBtnClicked()
                    }
                    1403 -> Log.e("SpeechDemo_VOICE", "Callback: 合成开始: " + text)
                    1404 -> Log.e("SpeechDemo_VOICE", "Callback: 合成结束: " + text)
                    1407 -> Log.e("SpeechDemo_VOICE", "Callback: 播放进度")
                    1409 -> {
                        Log.e(
                            "SpeechDemo_VOICE", String.format(
                                "Callback: 音频数据，长度 %d 字节",
                                text.length
                            )
                        )
                        // An empty chunk marked as last tells the player the stream is complete.
                        speechTtsAudioData(ByteArray(0), true)
                    }
                }
            }
            val end_timestamp = System.currentTimeMillis()
            // The measured time covers option setup, initEngine and listener registration.
            val diff_time = end_timestamp - start_timestamp
            Log.d("SpeechDemo_VOICE", String.format("初始化耗时 %d 毫秒", diff_time))
            speechEnginInitSucceeded(diff_time)
        }
    }

    private fun speechEnginInitSucceeded(inital_params: Long) {
        Log.i("SpeechDemo", "引擎初始化成功!")
        // The flag is written on the UI thread while the engine callbacks run elsewhere.
        runOnUiThread { mEngineInited = true }
    }

    private fun speechVoiceStart(engineVersion: String?) {
        mEngineVoiceStarted = true
        if (mStreamPlayer != null) {
            mStreamPlayer!!.Start()
        }
        runOnUiThread { }
    }

    /**
     * Flushes the player with an empty final chunk and blocks until it stops, then clears the
     * connection and pause flags on the UI thread and gives back audio focus, so every new preview
     * must acquire focus again.
     */
    private fun speechVoiceStop(engineVersion: String?) {
        mEngineVoiceStarted = false
        if (mStreamPlayer != null) {
            mStreamPlayer!!.Feed(ByteArray(0), true)
            mStreamPlayer!!.WaitPlayerStop()
        }
        runOnUiThread {
            mConnectionCreated = false
            mPlayerPaused = false
        }
        mAudioManager!!.abandonAudioFocus(mAFChangeListener)
        mPlaybackNowAuthorized = false
    }

    private fun speechTtsAudioData(data: ByteArray, lastAudio: Boolean) {
        if (mStreamPlayer != null) {
            mStreamPlayer!!.Feed(data, lastAudio)
        }
    }

    /**
     * Does nothing if a voice is already started. Otherwise it acquires focus, sends the directive
     * logged as sync stop (2001), applies the per-utterance options and sends the directive logged
     * as start (1000); any failure gives focus back. mEngineVoiceStarted itself becomes true only
     * in the start callback.
     */
    internal fun startVoiceEngineBtnClicked(isClone: Boolean) {
        var res: Int
        Log.d("SpeechDemo", "Start engine, current status: $mEngineVoiceStarted")
        if (!mEngineVoiceStarted) {
            AcquireAudioFocus()
            if (!mPlaybackNowAuthorized) {
                Log.w("SpeechDemo", "Acquire audio focus failed, can't play audio")
                return
            }
            mEngineErrorOccurred = false
            Log.i("SpeechDemo", "关闭引擎（同步）")
            Log.i("SpeechDemo", "Directive: DIRECTIVE_SYNC_STOP_ENGINE")
            res = mVoiceSpeechEngine!!.sendDirective(2001, "")
            if (res != 0) {
                Log.i("SpeechDemo", "send directive syncstop failed, $res")
                mAudioManager!!.abandonAudioFocus(mAFChangeListener)
                mPlaybackNowAuthorized = false
                return
            }
            configStartTtsParams(isClone)
            Log.i("SpeechDemo", "启动引擎")
            Log.i("SpeechDemo_VOICE", "Directive: DIRECTIVE_START_ENGINE")
            res = mVoiceSpeechEngine!!.sendDirective(1000, "")
            if (res != 0) {
                sendStartEngineDirectiveFailed("发送启动引擎指令失败, $res")
                mAudioManager!!.abandonAudioFocus(mAFChangeListener)
                mPlaybackNowAuthorized = false
            }
        }
    }

    /**
     * Per-start options: the greeting text, and either the stock online voice or voice cloning
     * with the volcano_mega backend cluster and the voice name other; both paths pass
     * tts_voice_type as the online voice type.
     */
    private fun configStartTtsParams(isClone: Boolean) {
        mVoiceSpeechEngine!!.setOptionString("tts_scenario", "normal")
        val key = "tts_text"
        mVoiceSpeechEngine!!.setOptionString(key, mCurTtsText)
        if (!isClone) {
            mVoiceSpeechEngine!!.setOptionString("tts_voice_online", mCurVoiceOnline)
            Log.d("SpeechDemo", "Current online voice type: " + mCurVoiceTypeOnline)
            mVoiceSpeechEngine!!.setOptionString("tts_voice_type_online", tts_voice_type)
        } else {
            mVoiceSpeechEngine!!.setOptionBoolean("tts_use_voiceclone", true)
            mVoiceSpeechEngine!!.setOptionString("tts_backend_cluster", "volcano_mega")
            mVoiceSpeechEngine!!.setOptionString("tts_cluster", "volcano_mega")
            mVoiceSpeechEngine!!.setOptionString("tts_voice_online", "other")
            mVoiceSpeechEngine!!.setOptionString("tts_voice_type_online", tts_voice_type)
            mVoiceSpeechEngine!!.setOptionBoolean("tts_use_voiceclone", true)
        }
    }

    /**
     * The stop directive is sent only while a voice is started, but the stream player is stopped
     * in every case.
     */
    internal fun stopVoiceEngineBtnClicked() {
        Log.i("SpeechDemo", "关闭引擎（异步）")
        Log.i("SpeechDemo", "Directive: DIRECTIVE_STOP_ENGINE")
        if (mEngineVoiceStarted) {
            mVoiceSpeechEngine!!.sendDirective(1001, "")
        }
        if (mStreamPlayer != null) {
            mStreamPlayer!!.Stop()
        }
    }

    /**
     * Uses the stream-based focus request, which answers failed or granted; the result becomes
     * mPlaybackNowAuthorized, and any other value leaves the flag unchanged.
     */
    private fun AcquireAudioFocus() {
        val res = mAudioManager!!.requestAudioFocus(
            mAFChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        when (res) {
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                mPlaybackNowAuthorized = false
                return
            }
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> mPlaybackNowAuthorized = true
        }
    }

    /**
     * Called only from the focus listener after a transient loss; mPlayerPaused tracks the state
     * that pausePlayback sets.
     */
    private fun resumePlayback() {
        Log.i("SpeechDemo", "继续播放")
        if (mStreamPlayer != null) {
            mStreamPlayer!!.Resume()
        }
        mPlayerPaused = false
        Log.d("SpeechDemo", "Resume playback status:0")
    }

    private fun pausePlayback() {
        Log.i("SpeechDemo", "暂停播放")
        if (mStreamPlayer != null) {
            mStreamPlayer!!.Pause()
        }
        mPlayerPaused = true
        Log.d("SpeechDemo", "Pause playback status:0")
    }

    /**
     * The failed start is logged, and the started flag is cleared on the UI thread.
     */
    private fun sendStartEngineDirectiveFailed(msg: String) {
        Log.e("SpeechDemo", msg)
        runOnUiThread { mEngineVoiceStarted = false }
    }

    /**
     * Both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE must already be granted; no permission request
     * is made here. Each recording overwrites the same m4a file in the external cache. If prepare
     * or start throws IOException the recorder is released and isRecording stays false.
     */
    private fun startRecording() {
        // Check for permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permissions not granted", Toast.LENGTH_LONG).show()
            return
        }
        val path = externalCacheDir!!.absolutePath
        fileName = path + "/audiorecordtest.m4a"
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(fileName)
            try {
                prepare()
                start()
                isRecording = true
                Toast.makeText(this@VoiceListActivity, "Recording started", Toast.LENGTH_LONG).show()
            } catch (e: IOException) {
                e.printStackTrace()
                release()
                Toast.makeText(this@VoiceListActivity, "Recording failed", Toast.LENGTH_LONG).show()
            }
        }
        // Drops a recorder that failed to start, since it was already released in the catch block.
        if (!isRecording) recorder = null
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured, which a very
     * short press can cause, so the error is caught; the recorder is always released and the state
     * reset. The file on disk is left but never uploaded.
     */
    private fun discardRecording() {
        if (isRecording) {
            try {
                recorder?.stop()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
        recorder?.release()
        recorder = null
        isRecording = false
    }

    /**
     * Acts only while recording: stop and release the recorder, reset the state, then show the
     * wait dialog and upload the file just written.
     */
    private fun stopRecording() {
        if (isRecording) {
            recorder!!.apply {
                stop()
                release()
            }
            recorder = null
            isRecording = false
            Toast.makeText(this, "Recording stopped", Toast.LENGTH_LONG).show()
            // The wait dialog is dismissed on both success and failure of the upload.
            WaitDialog.show(this, "开始上传声音")
            uploadVoice()
        }
    }

    private fun uploadVoice() {
        // Reads the whole recorded file at the path set in startRecording.
        audioBytes = convertAudioToBase64(fileName!!)
        // Dismissing the popup also restores the window alpha through its dismiss listener.
        mPopupWindow!!.dismiss()
        // myVoiceCode comes from a long press on a custom voice or from the edit response.
        // The recorder writes AAC in an MPEG-4 container, so the upload names it m4a.
        val reqVoicePrint = ReqVoicePrint(audioBytes, audioFormat = "m4a", voiceCode = myVoiceCode)
        val tSub = object : Response<BaseResult>(this) {
            override fun success(data: BaseResult) {
                WaitDialog.dismiss()
            }

            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
            }

            override fun getType(): Type {
                return object : TypeToken<BaseResult>() {}.type
            }
        }
        Req.post("/moneu/android/resource/voice/reprint/upload", reqVoicePrint, tSub)
    }

    /**
     * Sizes the buffer from the file length, reads the file in one call and encodes it;
     * Base64.DEFAULT output includes line breaks.
     */
    private fun convertAudioToBase64(filePath: String): String {
        val file = File(filePath)
        val inputStream = FileInputStream(file)
        val bytes = ByteArray(file.length().toInt())
        inputStream.read(bytes)
        inputStream.close()
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    /**
     * Upload body; the prompt text and voice name keep their defaults, while uploadVoice supplies
     * the audio, the m4a format and the target voice code.
     */
    data class ReqVoicePrint(
        var audioBytes: String,
        var audioFormat: String = "mp3",
        val text: String = "跟着我念，一直到现在，我还会怀念，我喜欢玩这个，是我精神生活特别丰富，我也很爱这个世界",
        var voiceName: String = "问我",
        var voiceCode: String
    )

    /**
     * Posts the new name with status 1, visibleType 1 and an empty voice code; on success the
     * returned voice code becomes the upload target and the recording popup opens.
     */
    private fun editVoiceName(name: String) {
        val reqEditVoice = ReqEditVoice(voiceName = name)
        val tSub = object : Response<VoiceEditRes>(this) {
            override fun success(data: VoiceEditRes) {
                myVoiceCode = data.data.voiceCode
                backgroundAlpha(0.6F)
                mPopupWindow!!.showAtLocation(binding.addAiVoiceBtn, 17, 0, 0)
            }

            override fun getType(): Type {
                return object : TypeToken<VoiceEditRes>() {}.type
            }
        }
        Req.post("/moneu/android/resource/voice/edit", reqEditVoice, tSub)
    }

    private fun getVoiceTemplate(voiceCode:String) {
        val reqVoiceTemp = ReqVoiceTemp(voiceCode)
        val tSub = object : Response<VoiceResourceTmp>(this) {
            override fun success(data: VoiceResourceTmp) {

            }

            override fun getType(): Type {
                return object : TypeToken<VoiceResourceTmp>() {}.type
            }
        }
        Req.post("/moneu/android/resource/voice/template", reqVoiceTemp, tSub)
    }

    /**
     * Expects JSON with a result array, takes the text of its first element and passes a non-empty
     * text to setResultText on the UI thread; JSON errors are printed and the result is dropped.
     */
    fun speechAsrResult(data: String, isFinal: Boolean) {
        if (isFinal && mFinishTalkingTimestamp > 0) {
            System.currentTimeMillis()
            mFinishTalkingTimestamp = 0
        }
        runOnUiThread {
            try {
                val reader = JSONObject(data)
                if (reader.has("result")) {
                    val text = reader.getJSONArray("result").getJSONObject(0).getString("text")
                    Log.e("Vicerest", text)
                    if (text!!.isEmpty()) {
                        return@runOnUiThread
                    }
                    setResultText(text)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    fun setResultText(text: String) {
    }

    /**
     * Body for the edit request; editVoiceName sets only voiceName and keeps the other defaults.
     */
    data class ReqEditVoice(
        val status: Int = 1,
        val visibleType: Int = 1,
        val voiceCode: String = "",
        val voiceName: String
    )

    /**
     * Body for the template request, carrying only the voice code.
     */
    data class ReqVoiceTemp(var voiceCode: String)
}
