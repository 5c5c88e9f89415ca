/*
 * Runs a spoken conversation with an AI character using two engines from the same speech SDK: one
 * configured for recognition and one for synthesis. onCreate sets up and starts recognition, then
 * creates the stream player and the synthesis engine. A final recognition result goes through
 * speechAsrResult to sendMessage, which posts the text to the backend. A non-empty reply is stored
 * in mCurTtsText, broadcast on EventBus and spoken through the synthesis engine, whose audio is
 * fed to SpeechStreamPlayer. When playback ends, synthesis stops and recognition restarts. Both
 * engines' start and stop callbacks write the shared mEngineStarted flag, and synthesis starts
 * only after audio focus is granted.
 */
package com.ixvatra.moneu.ui

import android.annotation.SuppressLint
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.bumptech.glide.Glide
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.ChatAi
import com.ixvatra.moneu.data.ReqChatAi
import com.ixvatra.moneu.data.ReqChatAiContext
import com.ixvatra.moneu.data.RuntimeCommand
import com.ixvatra.moneu.databinding.ActivityAsrBinding
import com.ixvatra.moneu.event.AiMessage
import com.ixvatra.moneu.utils.SpeechStreamPlayer
import com.ixvatra.moneu.utils.SpeechStreamRecorder
import com.bumptech.glide.request.RequestOptions
import me.xfans.lib.voicewaveview.WaveMode
import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * 语音对话页：ASR 识别用户语音，将识别文本发往后台获取 AI 回复，再用 TTS 合成并播放回复。
 */
class AsrActivity : BaseActivity(), SpeechEngine.SpeechListener, LifecycleObserver {
    private lateinit var binding: ActivityAsrBinding
    /**
     * Created in onCreate. The same instance is passed to requestAudioFocus and abandonAudioFocus,
     * so it must not be replaced while focus is held.
     */
    private var mAFChangeListener: AudioManager.OnAudioFocusChangeListener? = null
    private var mAudioManager: AudioManager? = null
    private var mConnectionCreated = false
    private var mEngineErrorOccurred = false
    private var mEngineInited = false
    /**
     * Set true by the start callback of either engine and false by their stop callbacks. Init,
     * uninit and synthesis start check it.
     */
    private var mEngineStarted = false
    /**
     * Tracks whether audio focus is held. It is cleared whenever focus is abandoned or permanently
     * lost, so the next synthesis start requests focus again.
     */
    private var mPlaybackNowAuthorized = false
    private var mPlayerPaused = false
    private var mSpeechEngine: SpeechEngine? = null
    private var mStreamPlayer: SpeechStreamPlayer? = null
    private var mStreamRecorder: SpeechStreamRecorder? = null
    /**
     * Second engine instance from the same generator, set up as the synthesis engine by
     * configVoiceInitParams.
     */
    private var mVoiceSpeechEngine: SpeechEngine? = null
    private var recordHandler: Handler? = null
    private var recordIsRunning = false
    private var recordRunnable: Runnable? = null
    /**
     * Passed as-is into the request context of every sendMessage call; it is null unless set from
     * outside this class.
     */
    var runtimeCommand: RuntimeCommand? = null
    private var runtimeProductNo = ""
    private val mDebugPath = ""
    private val mCurTtsWorkMode = 1024
    /**
     * Set on a transient focus loss to whether an engine was running, and consumed once on the
     * next focus gain.
     */
    private var mResumeOnFocusGain = true
    /**
     * sendMessage writes it before starting synthesis, and configStartTtsParams reads it at start
     * time, so that order must hold.
     */
    private var mCurTtsText = ""
    private val mCurVoiceOnline = "TTS ONLINE VOICE"
    private val mCurVoiceTypeOnline = "TTS ONLINE VOICE TYPE"
    /**
     * Starts at -1; speechAsrResult resets it to 0 only when it is positive.
     */
    private var mFinishTalkingTimestamp = -1L
    /**
     * These four are filled from intent extras in onCreate; objId is sent with every chat request.
     */
    var objId = ""
    var name = ""
    var avatar = ""
    var tss_voice_type = ""

    /**
     * Asks for focus with a stream of 3 and a duration hint of 1. A result of 1 marks playback as
     * authorized, 0 clears the flag, and any other result leaves it unchanged.
     */
    private fun AcquireAudioFocus() {
        when (mAudioManager!!.requestAudioFocus(mAFChangeListener, 3, 1)) {
            0 -> mPlaybackNowAuthorized = false
            1 -> mPlaybackNowAuthorized = true
            else -> {}
        }
    }

    /**
     * Posted to the UI thread because it is called from a recognition callback. It clears the body
     * list first so that repeated calls do not pile up bodies, then starts the AI wave and hides
     * the user's wave and label.
     */
    private fun aiVoiceStartAnimation() {
        runOnUiThread {
            binding.voiceWaveView02.visibility = View.VISIBLE
            binding.voiceWaveView02.bodyWaveList.clear()
            //设置为上下波动
            binding.voiceWaveView02.waveMode = WaveMode.UP_DOWN
            //设置间隙间距
            binding.voiceWaveView02.setLineSpace(8f)
            binding.voiceWaveView02.duration = 1500L
            //设置波线宽度。
            binding.voiceWaveView02.setLineWidth(30f)
            // Three bodies with values 30, 20 and 30; the stop variant replaces them with three
            // bodies of 10.
            binding.voiceWaveView02.addBody(30)
            binding.voiceWaveView02.addBody(20)
            binding.voiceWaveView02.addBody(30)
            binding.voiceWaveView02.start()

            //隐藏用户语音动画和文字标志
            binding.voiceWaveView01.stop()
            binding.voiceWaveView01.visibility = View.GONE
            binding.voiceDesTv.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the AI wave with three equal bodies of 10 before stopping it, so it stops with the
     * flat set and not the 30/20/30 one.
     */
    private fun aiVoiceStopAnimation() {
        runOnUiThread {
            binding.voiceWaveView02.bodyWaveList.clear()
            binding.voiceWaveView02.waveMode = WaveMode.UP_DOWN
            binding.voiceWaveView02.setLineSpace(8f)
            binding.voiceWaveView02.duration = 1500L
            binding.voiceWaveView02.setLineWidth(30f)
            //清空集合后重新添加，相当于重置
            binding.voiceWaveView02.addBody(10)
            binding.voiceWaveView02.addBody(10)
            binding.voiceWaveView02.addBody(10)
            binding.voiceWaveView02.stop()
        }
    }

    /**
     * Must run before initEngine on the recognition engine, because these options are only taken
     * at initialization.
     */
    private fun configInitParams() {
        mSpeechEngine!!.setOptionString("engine_name", "asr")
        mSpeechEngine!!.setOptionString("debug_path", mDebugPath)
        mSpeechEngine!!.setOptionString("log_level", "DEBUG")
        mSpeechEngine!!.setOptionString("uid", "MONEU")
        mSpeechEngine!!.setOptionString("recorder_data_source_type", "Recorder")
        mSpeechEngine!!.setOptionString("appid", "YOUR_APP_ID")
        mSpeechEngine!!.setOptionString("token", "Bearer;YOUR_ACCESS_TOKEN")
        mSpeechEngine!!.setOptionString("asr_address", "wss://openspeech.bytedance.com")
        mSpeechEngine!!.setOptionString("asr_uri", "/api/v2/asr")
        mSpeechEngine!!.setOptionString("asr_cluster", "volcengine_input_common")
        mSpeechEngine!!.setOptionInt("asr_conn_timeout", 3000)
        mSpeechEngine!!.setOptionInt("asr_recv_timeout", 5000)
    }

    /**
     * Applied before each start directive, so every new recognition session uses these options.
     */
    private fun configStartAsrParams() {
        mSpeechEngine!!.setOptionString("asr_result_type", "full")
        mSpeechEngine!!.setOptionInt("vad_max_speech_duration", -1)
    }

    /**
     * Reads mCurTtsText and tss_voice_type when called, so the reply text and the voice type from
     * the intent must already be set.
     */
    private fun configStartTtsParams() {
        mVoiceSpeechEngine!!.setOptionString("tts_scenario", "normal")
        mVoiceSpeechEngine!!.setOptionString("tts_text", mCurTtsText)
        mVoiceSpeechEngine!!.setOptionString("tts_voice_online", mCurVoiceOnline)
        Log.d("SpeechDemo", "Current online voice type: $mCurVoiceTypeOnline")
        mVoiceSpeechEngine!!.setOptionString("tts_voice_type_online", tss_voice_type)
    }

    /**
     * Init-time options for the synthesis engine; like configInitParams, it must run before that
     * engine's initEngine call.
     */
    private fun configVoiceInitParams() {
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
        Log.i("SpeechDemo", "Current address: wss://openspeech.bytedance.com")
        mVoiceSpeechEngine!!.setOptionString("tts_address", "wss://openspeech.bytedance.com")
        mVoiceSpeechEngine!!.setOptionString("tts_uri", "/api/v1/tts/ws_binary")
        mVoiceSpeechEngine!!.setOptionString("tts_cluster", "volcano_tts")
        mVoiceSpeechEngine!!.setOptionInt("tts_compression_rate", 10)
    }

    /**
     * Toggles playback. When resuming after focus was lost, it requests focus again first. Resume
     * still happens even if that request is refused.
     */
    private fun controlPlayingStatus() {
        Log.d("SpeechDemo", "Pause or resume player, current player status: $mPlayerPaused")
        if (mPlayerPaused) {
            if (!mPlaybackNowAuthorized) {
                AcquireAudioFocus()
            }
            resumePlayback()
            return
        }
        pausePlayback()
    }

    /**
     * Creates the recognition engine only if none exists, so a repeated call reuses it. It
     * configures options, initializes, and only on a zero result registers this activity as
     * listener. Without the listener, no recognition callbacks arrive.
     */
    private fun initEngine() {
        if (mSpeechEngine == null) {
            Log.i("SpeechDemo", "创建引擎.")
            mSpeechEngine = SpeechEngineGenerator.getInstance()
            mSpeechEngine!!.createEngine()
            mSpeechEngine!!.setContext(applicationContext)
        }
        Log.d("SpeechDemo", "SDK 版本号: " + mSpeechEngine!!.version)
        Log.i("SpeechDemo", "配置初始化参数.")
        configInitParams()
        Log.i("SpeechDemo", "引擎初始化.")
        val ret = mSpeechEngine!!.initEngine()
        // Any non-zero code counts as failure: the status shows the failure text and the method
        // returns before a listener is set.
        if (ret != 0) {
            val tipText = "初始化失败，返回值: $ret"
            Log.e("SpeechDemo", tipText)
            speechEngineInitFailed(tipText)
            return
        }
        Log.i("SpeechDemo", "设置消息监听")
        mSpeechEngine!!.setListener(this)
        speechEnginInitucceeded()
    }

    /**
     * Refuses to reinitialize while an engine reports started, and shows the busy hint.
     */
    private fun initEngineBtnClicked() {
        if (mEngineStarted) {
            binding.engineStatus.setText(R.string.hint_engine_busy)
            return
        }
        initEngine()
    }

    /**
     * Same create, configure and init sequence as initEngine, but for the synthesis engine. It
     * needs mStreamPlayer to exist already, because the player's sample rate is set to 24000
     * before init.
     */
    private fun initVoiceEngineInternal() {
        if (mVoiceSpeechEngine == null) {
            Log.i("SpeechDemo", "创建引擎.")
            mVoiceSpeechEngine = SpeechEngineGenerator.getInstance()
            mVoiceSpeechEngine!!.createEngine()
        }
        Log.d("SpeechDemo", "SDK 版本号: " + mVoiceSpeechEngine!!.version)
        Log.i("SpeechDemo", "配置初始化参数.")
        configVoiceInitParams()
        mStreamPlayer!!.SetPlayerSampleRate(24000)
        val startTime = System.currentTimeMillis()
        Log.i("SpeechDemo", "引擎初始化.")
        val ret = mVoiceSpeechEngine!!.initEngine()
        if (ret != 0) {
            val tipText = "初始化失败，返回值: $ret"
            Log.e("SpeechDemo", tipText)
            speechEngineInitFailed(tipText)
            return
        }
        Log.i("SpeechDemo", "设置消息监听")
        // Synthesis callbacks arrive here as a lambda. data is asserted non-null and decoded as
        // UTF-8 for logging, even when it holds audio bytes.
        mVoiceSpeechEngine!!.setListener { type, data, _ ->
            val text = String(data!!, Charsets.UTF_8)
            when (type) {
                1407 -> Log.e("SpeechDemo_VOICE", "Callback: 播放进度")
                1409 -> {
                    Log.e("SpeechDemo_VOICE", String.format("Callback: 音频数据，长度 %d 字节", text.length))
                    // For this type, an empty chunk with end set to true is fed, which ends the
                    // player's input stream.
                    speechTtsAudioData(ByteArray(0), true)
                }
                1001 -> {
                    Log.i("SpeechDemo_VOICE", "Callback: 引擎启动成功: data: $text")
                    speechVoiceStart(text)
                }
                1002 -> {
                    Log.i("SpeechDemo_VOICE", "Callback: 引擎关闭: data: $text")
                    speechVoiceStop(text)
                }
                1003 -> {
                    Log.e("SpeechDemo_VOICE", "Callback: 错误信息: $text")
                    speechError(text)
                }
                1400 -> {
                    Log.e("SpeechDemo_VOICE", String.format("Callback: 音频数据，长度 %d 字节", text.length))
                    // Raw synthesized bytes are passed to the player with end set to false, so
                    // more chunks can follow.
                    speechTtsAudioData(data, false)
                }
                1401 -> Log.e("SpeechDemo_VOICE", "Callback: 播放开始: $text")
                1402 -> {
                    Log.e("SpeechDemo_VOICE", "Callback: 播放结束: $text")
                    // 播放结束后关闭 TTS 引擎并重新开始识别
                    stopVoiceEngineBtnClicked()
                    startEngineBtnClicked()
                }
                1403 -> Log.e("SpeechDemo_VOICE", "Callback: 合成开始: $text")
                1404 -> Log.e("SpeechDemo_VOICE", "Callback: 合成结束: $text")
                else -> {}
            }
        }
        // Measures engine init plus listener registration, from just before initEngine until after
        // setListener.
        val elapsed = System.currentTimeMillis() - startTime
        Log.d("SpeechDemo_VOICE", String.format("初始化耗时 %d 毫秒", elapsed))
        speechEnginInitSucceeded(elapsed)
    }

    /**
     * mPlayerPaused is set even when no player exists, so controlPlayingStatus still toggles
     * consistently.
     */
    private fun pausePlayback() {
        Log.i("SpeechDemo", "暂停播放")
        if (mStreamPlayer != null) {
            mStreamPlayer!!.Pause()
        }
        mPlayerPaused = true
        Log.d("SpeechDemo", "Pause playback status:0")
    }

    private fun resumePlayback() {
        Log.i("SpeechDemo", "继续播放")
        if (mStreamPlayer != null) {
            mStreamPlayer!!.Resume()
        }
        mPlayerPaused = false
        Log.d("SpeechDemo", "Resume playback status:0")
    }

    /**
     * 把 ASR 文本发给后台获取 AI 回复，收到回复后用 TTS 播放。
     */
    private fun sendMessage(content: String) {
        // Builds the request context from runtimeCommand and runtimeProductNo; objId identifies
        // the chat partner in the request.
        val context = ReqChatAiContext(runtimeCommand, runtimeProductNo = runtimeProductNo)
        val ai = ReqChatAi(content, "", 1, 0, context, objId)
        Req.post("/moneu/android/chat/object", ai, object : Response<ChatAi>(this) {
            override fun success(t: ChatAi) {
                // An empty reply ends the flow: nothing is spoken, and nothing in this method
                // restarts recognition.
                if (!TextUtils.isEmpty(t.data.textResponse)) {
                    mCurTtsText = t.data.textResponse
                    // Subscribers receive the user's text paired with the AI reply.
                    EventBus.getDefault().post(AiMessage(content, t.data.textResponse))
                    // Called only after mCurTtsText holds the reply, because configStartTtsParams
                    // reads it during the start.
                    startVoiceEngineBtnClicked()
                }
            }

            override fun getType(): Type {
                // A TypeToken subclass keeps the ChatAi type for Gson-based parsing at runtime.
                return object : TypeToken<ChatAi>() {}.type
            }
        })
    }

    /**
     * Clears the started flag on the UI thread after a failed start directive.
     */
    private fun sendStartEngineDirectiveFailed(tipText: String) {
        Log.e("SpeechDemo", tipText)
        runOnUiThread { mEngineStarted = false }
    }

    /**
     * Sends the hot-word directive only when the recognition engine exists; otherwise the call
     * does nothing.
     */
    private fun setHotWords(hotWords: String) {
        if (mSpeechEngine != null) {
            mSpeechEngine!!.sendDirective(1610, hotWords)
        }
    }

    /**
     * Marks the synthesis engine as initialized on the UI thread.
     */
    private fun speechEnginInitSucceeded(initCost: Long) {
        Log.i("SpeechDemo", "引擎初始化成功!")
        runOnUiThread { mEngineInited = true }
    }

    /**
     * Hands audio to the player; end set to true marks the last chunk. It does nothing when no
     * player exists.
     */
    private fun speechTtsAudioData(data: ByteArray, end: Boolean) {
        if (mStreamPlayer != null) {
            mStreamPlayer!!.Feed(data, end)
        }
    }

    /**
     * Starts the player when the synthesis engine reports start, so the player is running before
     * audio chunks are fed.
     */
    private fun speechVoiceStart(text: String) {
        mEngineStarted = true
        if (mStreamPlayer != null) {
            mStreamPlayer!!.Start()
        }
        runOnUiThread { }
    }

    /**
     * Ends the player's stream with an empty final chunk and calls WaitPlayerStop. It then
     * releases audio focus, so the next synthesis start must request focus again.
     */
    private fun speechVoiceStop(text: String) {
        mEngineStarted = false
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

    /**
     * Re-arms recognition: it applies the start options, sends a synchronous stop to end any
     * running session, and sends a start only if that stop returned 0.
     */
    private fun startEngineBtnClicked() {
        Log.i("SpeechDemo", "配置启动参数.")
        configStartAsrParams()
        Log.i("SpeechDemo", "开启 ASR 云端自动判停")
        mSpeechEngine!!.setOptionBoolean("asr_auto_stop", true)
        Log.i("SpeechDemo", "关闭引擎（同步）")
        Log.i("SpeechDemo", "Directive: DIRECTIVE_SYNC_STOP_ENGINE")
        val stopRet = mSpeechEngine!!.sendDirective(2001, "")
        if (stopRet != 0) {
            Log.e("SpeechDemo", "send directive syncstop failed, $stopRet")
        } else {
            Log.i("SpeechDemo", "启动引擎")
            Log.i("SpeechDemo", "Directive: DIRECTIVE_START_ENGINE")
            val startRet = mSpeechEngine!!.sendDirective(1000, "")
            // A return of -700 is handled as missing microphone permission: RECORD_AUDIO is
            // requested with request code 0, and no retry happens here.
            if (startRet == -700) {
                // 没有录音权限
                binding.engineStatus.setText(R.string.check_rec_permission)
                requestPermissions(ASR_PERMISSIONS.toTypedArray(), 0)
            } else if (startRet != 0) {
                Log.e("SpeechDemo", "send directive start failed, $startRet")
            }
        }
        // Runs whether or not the start succeeded, so the previous result text is always cleared.
        clearResultText()
    }

    /**
     * Does nothing while mEngineStarted is true. Otherwise it needs audio focus, a successful
     * synchronous stop, fresh options and a successful start directive. Each failure after focus
     * is granted gives focus back and clears the authorized flag.
     */
    private fun startVoiceEngineBtnClicked() {
        Log.d("SpeechDemo", "Start engine, current status: $mEngineStarted")
        if (!mEngineStarted) {
            AcquireAudioFocus()
            if (!mPlaybackNowAuthorized) {
                Log.w("SpeechDemo", "Acquire audio focus failed, can't play audio")
                return
            }
            // Cleared before each attempt; nothing in this file sets it to true.
            mEngineErrorOccurred = false
            Log.i("SpeechDemo", "关闭引擎（同步）")
            Log.i("SpeechDemo", "Directive: DIRECTIVE_SYNC_STOP_ENGINE")
            val stopRet = mVoiceSpeechEngine!!.sendDirective(2001, "")
            if (stopRet != 0) {
                Log.e("SpeechDemo", "send directive syncstop failed, $stopRet")
                mAudioManager!!.abandonAudioFocus(mAFChangeListener)
                mPlaybackNowAuthorized = false
                return
            }
            configStartTtsParams()
            Log.i("SpeechDemo", "启动引擎")
            Log.i("SpeechDemo_VOICE", "Directive: DIRECTIVE_START_ENGINE")
            val startRet = mVoiceSpeechEngine!!.sendDirective(1000, "")
            if (startRet != 0) {
                sendStartEngineDirectiveFailed("发送启动引擎指令失败, $startRet")
                mAudioManager!!.abandonAudioFocus(mAFChangeListener)
                mPlaybackNowAuthorized = false
            }
        }
    }

    /**
     * Asynchronous stop of the recognition engine; the return code is not checked.
     */
    private fun stopEngineBtnClicked() {
        Log.i("SpeechDemo", "关闭引擎（异步）")
        Log.i("SpeechDemo", "Directive: DIRECTIVE_STOP_ENGINE")
        mSpeechEngine!!.sendDirective(1001, "")
    }

    /**
     * Sends the stop directive only while mEngineStarted is true, but always stops the player when
     * one exists.
     */
    private fun stopVoiceEngineBtnClicked() {
        Log.i("SpeechDemo", "关闭引擎（异步）")
        Log.i("SpeechDemo", "Directive: DIRECTIVE_STOP_ENGINE")
        if (mEngineStarted) {
            mVoiceSpeechEngine!!.sendDirective(1001, "")
        }
        if (mStreamPlayer != null) {
            mStreamPlayer!!.Stop()
        }
    }

    /**
     * Destroys both engines and sets their references to null, so a later initEngine or
     * initVoiceEngineInternal call creates fresh ones. onDestroy runs it on a background thread.
     */
    private fun uninitEngine() {
        if (mSpeechEngine != null) {
            Log.i("SpeechDemo", "引擎析构.")
            mSpeechEngine!!.destroyEngine()
            mSpeechEngine = null
            Log.i("SpeechDemo", "引擎析构完成!")
        }
        if (mVoiceSpeechEngine != null) {
            mVoiceSpeechEngine!!.destroyEngine()
            mVoiceSpeechEngine = null
        }
    }

    /**
     * Refuses to tear down while an engine reports started; after teardown, the status returns to
     * the waiting-for-init hint.
     */
    private fun uninitEngineBtnClicked() {
        if (mEngineStarted) {
            binding.engineStatus.setText(R.string.hint_engine_busy)
            return
        }
        uninitEngine()
        binding.engineStatus.setText(R.string.hint_waiting_init)
    }

    /**
     * 开启用户语音动画，显示正在听，voiceDesTv，voiceWaveView01
     */
    private fun userVoiceStartAnimation() {
        runOnUiThread {
            binding.voiceDesTv.text = "正在听..."
            //显示用户语音文字标志
            binding.voiceWaveView01.visibility = View.VISIBLE
            binding.voiceDesTv.visibility = View.VISIBLE
            //清空集合后重新添加，相当于重置
            binding.voiceWaveView01.bodyWaveList.clear()
            //设置为上下波动
            binding.voiceWaveView01.waveMode = WaveMode.UP_DOWN
            //设置间隙间距
            binding.voiceWaveView01.setLineSpace(8f)
            binding.voiceWaveView01.duration = 1500L
            //设置波线宽度。
            binding.voiceWaveView01.setLineWidth(30f)
            binding.voiceWaveView01.addBody(30)
            binding.voiceWaveView01.addBody(20)
            binding.voiceWaveView01.addBody(30)
            binding.voiceWaveView01.start()

            //隐藏 AI 语音动画
            binding.voiceWaveView02.stop()
            binding.voiceWaveView02.visibility = View.GONE
        }
    }

    /**
     * Counterpart of userVoiceStartAnimation: it leaves three bodies of 10 in the user wave and
     * stops it, but does not hide it.
     */
    private fun userVoiceStopAnimation() {
        runOnUiThread {
            binding.voiceWaveView01.bodyWaveList.clear()
            //设置为上下波动
            binding.voiceWaveView01.waveMode = WaveMode.UP_DOWN
            //设置间隙间距
            binding.voiceWaveView01.setLineSpace(8f)
            binding.voiceWaveView01.duration = 1500L
            //设置波线宽度。
            binding.voiceWaveView01.setLineWidth(30f)
            //清空集合后重新添加，相当于重置
            binding.voiceWaveView01.addBody(10)
            binding.voiceWaveView01.addBody(10)
            binding.voiceWaveView01.addBody(10)
            binding.voiceWaveView01.stop()
        }
    }

    /**
     * Posts to the UI thread, so it can be called from engine callbacks.
     */
    fun clearResultText() {
        runOnUiThread { binding.resultText.text = "" }
    }

    /**
     * The order matters here: the SDK environment is prepared before any engine is created,
     * recognition is initialized and started, and then the player and synthesis engine are set up.
     * The four extras are cast with as String, so a missing extra throws a NullPointerException
     * and onCreate fails.
     */
    @SuppressLint("ClickableViewAccessibility", "InflateParams", "HardwareIds", "UseCompatLoadingForDrawables")
    public override fun onCreate(bundle: Bundle?) {
        Log.i("SpeechDemo", "Asr onCreate")
        super.onCreate(bundle)
        binding = ActivityAsrBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Must run before SpeechEngineGenerator.getInstance is used in initEngine and
        // initVoiceEngineInternal.
        SpeechEngineGenerator.PrepareEnvironment(applicationContext, application)
        objId = intent.getStringExtra("objectId") as String
        name = intent.getStringExtra("name") as String
        avatar = intent.getStringExtra("avatar") as String
        Glide.with(this).load(avatar).apply(RequestOptions.circleCropTransform()).into(binding.userAvatar)
        tss_voice_type = intent.getStringExtra("tss_voice_type") as String
        binding.aiNameTv.text = name
        mStreamRecorder = SpeechStreamRecorder()
        binding.resultText.movementMethod = ScrollingMovementMethod()
        binding.resultText.setText(R.string.asr_input_hint)
        binding.engineStatus.setText(R.string.hint_waiting_init)
        findViewById<Button>(R.id.engine_config).isEnabled = true
        // Recognition is initialized and started before the player, the synthesis engine and the
        // audio manager exist.
        initEngineBtnClicked()
        startEngineBtnClicked()
        binding.closeCallIv.setOnClickListener { finish() }
        // Must be created before initVoiceEngineInternal, which dereferences it to set the sample
        // rate.
        mStreamPlayer = SpeechStreamPlayer()
        initVoiceEngineInternal()
        // "audio" is the value of Context.AUDIO_SERVICE.
        mAudioManager = applicationContext.getSystemService("audio") as AudioManager
        // On a transient loss, playback pauses and resumes on regain only if an engine was
        // started. On a permanent loss, playback pauses with no resume and authorization is
        // cleared. On gain, playback resumes at most once per transient loss.
        mAFChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    Log.d("SpeechDemo", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT")
                    mResumeOnFocusGain = mEngineStarted
                    pausePlayback()
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    Log.d("SpeechDemo", "onAudioFocusChange: AUDIOFOCUS_LOSS")
                    mResumeOnFocusGain = false
                    pausePlayback()
                    mPlaybackNowAuthorized = false
                }
                AudioManager.AUDIOFOCUS_GAIN -> {
                    Log.d("SpeechDemo", "onAudioFocusChange: AUDIOFOCUS_GAIN, $mResumeOnFocusGain")
                    if (mResumeOnFocusGain) {
                        mResumeOnFocusGain = false
                        resumePlayback()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Engines are destroyed on a new thread after super.onDestroy, so destroyEngine does not run
     * on the main thread.
     */
    public override fun onDestroy() {
        Log.i("SpeechDemo", "Asr onDestroy")
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super.onDestroy()
        Thread { uninitEngine() }.start()
    }

    /**
     * Recognition callbacks only; the synthesis engine has its own lambda listener. The payload is
     * decoded as UTF-8 text for every type.
     */
    override fun onSpeechMessage(type: Int, data: ByteArray, len: Int) {
        val text = String(data, Charsets.UTF_8)
        when (type) {
            1201 -> userVoiceStartAnimation()
            1204 -> {
                Log.i("SpeechDemo", "Callback: ASR 当前请求最终结果")
                // The final result is passed with isLmResult set to true, which triggers
                // sendMessage. The AI animation starts right away, before any reply arrives.
                speechAsrResult(text, true)
                aiVoiceStartAnimation()
            }
            1600 -> Log.d("SpeechDemo", "Callback: 录音音量")
            2301 -> Log.i("SpeechDemo", "Callback: 建连成功: data: $text")
            1001 -> {
                Log.i("SpeechDemo", "Callback: 引擎启动成功: data: $text")
                speechStart()
            }
            1002 -> {
                Log.i("SpeechDemo", "Callback: 引擎关闭: data: $text")
                speechStop()
            }
            1003 -> {
                Log.e("SpeechDemo", "Callback: 错误信息: $text")
                speechError(text)
            }
            else -> {}
        }
    }

    /**
     * Touches views directly, so it must be called on the UI thread; the callers here wrap it in
     * runOnUiThread.
     */
    fun setResultText(text: String) {
        binding.resultText.text = ""
        binding.resultText.append(text)
    }

    /**
     * Parses result[0].text from the payload. For example, {"result":[{"text":"hello"}]} with
     * isLmResult true sends "hello" to the backend and shows it. Empty text, a missing result key,
     * or malformed JSON (including an empty result array) leaves the display unchanged and sends
     * nothing.
     */
    fun speechAsrResult(data: String, isLmResult: Boolean) {
        if (isLmResult && mFinishTalkingTimestamp > 0L) {
            System.currentTimeMillis()
            mFinishTalkingTimestamp = 0L
        }
        runOnUiThread {
            try {
                val json = JSONObject(data)
                if (json.has("result")) {
                    val resultText = json.getJSONArray("result").getJSONObject(0).getString("text")
                    Log.e("Vicerest", resultText)
                    if (resultText!!.isEmpty()) {
                        return@runOnUiThread
                    }
                    //最终结果发给后台
                    if (isLmResult) {
                        sendMessage(resultText)
                    }
                    setResultText(resultText)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Registers the initialized recognition engine with the recorder under the label "ASR", then
     * shows the ready hint.
     */
    fun speechEnginInitucceeded() {
        Log.i("SpeechDemo", "引擎初始化成功!")
        mStreamRecorder!!.SetSpeechEngine("ASR", mSpeechEngine)
        runOnUiThread { binding.engineStatus.setText(R.string.hint_ready) }
    }

    /**
     * Shows the failure status and puts the failure text in the result area; both engines' init
     * failures come here.
     */
    fun speechEngineInitFailed(tipText: String) {
        Log.e("SpeechDemo", "引擎初始化失败: $tipText")
        runOnUiThread {
            binding.engineStatus.setText(R.string.hint_setup_failure)
            setResultText(tipText)
        }
    }

    /**
     * Shared by the error callbacks of both engines. Recognition is restarted only when err_code
     * and err_msg are both present and err_code is 1013. For example, {"err_code":1013} alone does
     * nothing.
     */
    fun speechError(data: String) {
        runOnUiThread {
            try {
                val json = JSONObject(data)
                // 错误码 1013 时重新启动识别
                if (json.has("err_code") && json.has("err_msg") && json.getInt("err_code") == 1013) {
                    startEngineBtnClicked()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called from the recognition engine's start callback; it sets the shared started flag.
     */
    fun speechStart() {
        mEngineStarted = true
        runOnUiThread { binding.engineStatus.setText(R.string.hint_start_cb) }
    }

    fun speechStop() {
        mEngineStarted = false
        runOnUiThread {
            // The recorder is stopped on the UI thread together with the status update.
            mStreamRecorder!!.Stop()
            binding.engineStatus.setText(R.string.hint_stop_cb)
        }
    }

    companion object {
        /**
         * Requested when a recognition start returns -700.
         */
        private val ASR_PERMISSIONS = listOf("android.permission.RECORD_AUDIO")
    }
}
