/*
 * Wraps a speech-synthesis engine in a lazily created singleton that configures it, runs synthesis
 * under audio focus, streams the produced audio into a SpeechStreamPlayer and reports progress
 * through SpeechEngineCallback. Callers fill a SpeechConfig with text, voice type and clone flag,
 * then call start or startEngine. The first start creates and initializes the engine on a new
 * thread, and later starts reuse the initialized engine. Engine events arrive in onEngineEvent,
 * which feeds audio chunks to the player, tracks the running state and releases focus when
 * synthesis stops. The focus listener pauses and resumes the player, and uninitEngine tears the
 * engine down on another thread, either directly or from an ON_DESTROY lifecycle event.
 */
package com.ixvatra.moneu.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineGenerator;

/**
 * 语音引擎管理类，封装字节跳动语音引擎的初始化、启动、停止、释放等操作
 */
public class SpeechEngineManager {
    private static final String TAG = "SpeechEngineManager";

    /**
     * Holds the application context, taken in the constructor, so the long-lived singleton does
     * not keep the caller's context.
     */
    private final Context mAppContext;
    /**
     * Null until the first initialization and again after doUninitEngine destroys it;
     * doInitAndStartEngine creates a new engine whenever it finds null here.
     */
    private SpeechEngine mVoiceSpeechEngine;
    private final SpeechStreamPlayer mStreamPlayer;    // 我们的自定义播放器
    private final AudioManager mAudioManager;
    /**
     * Replaced wholesale by config(...); setTtsVoiceType, setCurTtsText, initVoiceEngine and
     * startEngine change whichever instance is current, and start parameters are read from it on
     * every startEngineInternal call.
     */
    private SpeechConfig mConfig;
    private SpeechEngineCallback mCallback; // 用于回调状态给调用方

    // 引擎与播放状态标记
    private boolean mPlayerPaused = false;
    /**
     * Set true only by engine event 1001 and cleared by events 1002 and 1003, stopEngine and
     * doUninitEngine; start reads it to stop a run in progress before starting again.
     */
    private boolean mEngineRunning = false;
    /**
     * True only after initEngine returned 0 and the listener was attached, and cleared only by
     * doUninitEngine, so a failed init leaves it false and the next start retries initialization.
     */
    private boolean mEngineInited = false;
    /**
     * Records whether the last focus request was granted; it is cleared on each start failure
     * after focus was granted, on the stop event and on permanent focus loss.
     */
    private boolean mPlaybackAuthorized = false;
    /**
     * Decides whether an AUDIOFOCUS_GAIN resumes the player; a transient loss sets it from
     * mEngineRunning and a gain resets it to false, so one loss leads to at most one resume.
     */
    private boolean mResumeOnFocusGain = true;
    private final AudioManager.OnAudioFocusChangeListener mAFChangeListener;
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile SpeechEngineManager instance;

    /**
     * 语音引擎状态回调接口（用于向调用方传递引擎状态）
     */
    public interface SpeechEngineCallback {
        // 引擎初始化成功
        default void onInitSucceeded(long time) {
        }

        // 引擎错误回调（errorCode：错误码，message：错误信息）
        default void onEngineError(String message, int errorCode) {
        }

        // 引擎启动失败
        default void onStartFailed(String message, int errorCode) {
        }

        // 引擎启动成功（开始合成）
        default void onEngineStart(String message) {
        }

        // 引擎停止合成回调
        default void onEngineStop(String message) {
        }

        // 引擎播放开始回调
        default void onStartPlaying(String message) {
        }

        // 引擎播放完成
        default void onFinishPlaying(String message) {
        }

        // 合成开始回调
        default void onSynthesisBegin(String message) {
        }

        // 合成结束回调
        default void onSynthesisEnd(String message) {
        }
    }

    /**
     * 配置构建器：用于流式构建语音引擎参数
     */
    public static class SpeechConfig {
        public String ttsText = "很高兴唤醒我，欢迎来到星河世界，让我们一起探索情趣生活~"; // 要合成的文本
        /**
         * Empty by default, and start refuses to run with an empty voice type, reporting error
         * code -1.
         */
        public String ttsVoiceType = "";  // 音色类型
        public boolean isCopy; // 是否复刻音色

        // 流式配置方法：isCopy
        public SpeechConfig isCopy(boolean isCopy) {
            this.isCopy = isCopy;
            return this;
        }

        // 流式配置方法：ttsText
        public SpeechConfig ttsText(String text) {
            this.ttsText = text;
            return this;
        }

        // 流式配置方法：ttsVoiceType
        public SpeechConfig ttsVoiceType(String voiceType) {
            this.ttsVoiceType = voiceType;
            return this;
        }
    }

    /**
     * 线程任务工具类：根据参数执行不同的语音引擎相关操作
     */
    private static class SpeechEngineTask implements Runnable {
        // 操作类型标识：用于区分具体执行的操作
        private final int type;

        // 外部类引用：访问SpeechEngineManager的方法
        private final SpeechEngineManager mManager;

        /**
         * 构造方法：初始化线程任务
         *
         * @param type           操作类型，可取值：
         *                       0 - 执行引擎资源释放（doUninitEngine）
         *                       1 - 执行引擎初始化与启动（doInitAndStartEngine）
         */
        public SpeechEngineTask(SpeechEngineManager speechEngineManager, int type) {
            this.type = type;
            this.mManager = speechEngineManager;
        }

        /**
         * 核心执行方法：根据 type 值执行对应的引擎操作
         */
        @Override
        public void run() {
            // Any type other than 0 or 1 does nothing; this class creates tasks with only those
            // two values.
            switch (type) {
                case 0:
                    mManager.doUninitEngine();
                    break;
                case 1:
                    mManager.doInitAndStartEngine();
                    break;
            }
        }
    }

    // 私有构造函数：初始化核心依赖和回调
    private SpeechEngineManager(Context context) {
        this.mAppContext = context.getApplicationContext();
        this.mStreamPlayer = new SpeechStreamPlayer();
        this.mAudioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        this.mConfig = new SpeechConfig(); // 初始化配置
        // 初始化回调：默认空实现，避免空指针
        this.mCallback = new SpeechEngineCallback() {

        };
        // Only three focus changes are handled and others do nothing. Example: a transient loss
        // while synthesis runs sets mResumeOnFocusGain true and pauses, and the next gain resumes
        // once and clears it; a permanent loss clears it, so a later gain does not resume.
        this.mAFChangeListener = focusChange -> {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // 获取音频焦点，恢复播放
                    Log.d(TAG, "音频焦点获取，恢复播放");
                    if (mResumeOnFocusGain) {
                        mResumeOnFocusGain = false;
                        resumePlayback();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 永久丢失音频焦点
                    Log.d(TAG, "音频焦点丢失，停止播放");
                    mResumeOnFocusGain = false;
                    pausePlayback();  // 暂停播放
                    mPlaybackAuthorized = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 临时丢失音频焦点
                    Log.d(TAG, "音频焦点临时丢失，暂停播放");
                    mResumeOnFocusGain = mEngineRunning;
                    pausePlayback();  // 暂停播放
                    break;
            }
        };
    }

    /**
     * 获取单例实例（懒汉式线程安全）
     */
    public static SpeechEngineManager getInstance(Context context) {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both saw null from creating two managers; the context passed on later calls
        // is ignored.
        if (instance == null) {
            synchronized (SpeechEngineManager.class) {
                if (instance == null) {
                    instance = new SpeechEngineManager(context); // 传入应用上下文
                }
            }
        }
        return instance;
    }

    /**
     * 链式设置配置参数
     */
    public SpeechEngineManager config(SpeechConfig mConfig) {
        // Keeps the caller's object itself, so changes the caller makes to it later affect every
        // following start.
        this.mConfig = mConfig;
        return this;
    }

    /**
     * 链式设置配置参数：简化内部配置创建
     *
     * @param action 配置动作，用于配置SpeechConfig
     * @return 返回SpeechEngineManager实例，支持链式调用
     */
    public SpeechEngineManager config(Action<SpeechConfig> action) {
        // Starts from fresh defaults, so any field the action does not set reverts to the default
        // text, an empty voice type and isCopy false.
        SpeechConfig config = new SpeechConfig();
        action.apply(config); // 应用配置动作
        this.mConfig = config;
        return this;
    }

    /**
     * 设置状态回调（给调用方更新UI用）
     */
    public SpeechEngineManager setCallback(SpeechEngineCallback callback) {
        // A null callback is replaced with an empty one, so the engine code can call mCallback
        // without null checks.
        this.mCallback = callback == null ? new SpeechEngineCallback() {
        } : callback;
        return this;
    }

    /**
     * 配置动作接口：用于在链式调用中配置内部对象
     *
     * @param <T> 待配置的对象类型
     */
    public interface Action<T> {
        /**
         * 配置动作
         *
         * @param t 待配置的对象
         */
        void apply(T t);
    }

    /**
     * 绑定生命周期（自动随生命周期销毁释放资源）
     */
    public SpeechEngineManager bindLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                Log.d(TAG, "生命周期销毁，自动释放引擎资源");
                // Release runs on its own thread through uninitEngine, so the destroy event
                // returns without waiting for teardown.
                SpeechEngineManager.this.uninitEngine();
            }
        });
        return this;
    }

    /**
     * 初始化语音引擎（开放接口，安全初始化）
     */
    public void initVoiceEngine(boolean isCopy) {
        // Unlike start, this path skips the empty voice type check and always goes through the
        // background thread, which also starts synthesis once init succeeds.
        this.mConfig.isCopy = isCopy;
        initAndStartEngine(); // 触发初始化
    }

    // -------------------------- 引擎核心生命周期方法 --------------------------

    /**
     * 初始化并启动引擎
     */
    private void initAndStartEngine() {
        // Each call spawns a new thread; doInitAndStartEngine is synchronized, so overlapping
        // calls run one after another, and a later one finds mEngineInited true and only starts
        // synthesis.
        new Thread(new SpeechEngineTask(this, 1)).start();
    }

    /**
     * 执行引擎初始化与启动
     */
    private synchronized void doInitAndStartEngine() {
        if (mEngineInited) {
            startEngineInternal();
            return;
        }
        if (mVoiceSpeechEngine == null) {
            Log.i(TAG, "创建语音引擎实例");
            mVoiceSpeechEngine = SpeechEngineGenerator.getInstance();
            mVoiceSpeechEngine.createEngine();
        }
        Log.i(TAG, "配置引擎初始化参数，是否复刻音色：" + mConfig.isCopy);
        // Init options must be set before initEngine; the cluster picked here depends on isCopy at
        // init time, and configStartParams sets the cluster again for each start.
        configInitParams(mConfig.isCopy); // 初始化引擎参数
        mStreamPlayer.SetPlayerSampleRate(24000);  // 设置播放器采样率

        // 初始化引擎并统计耗时
        long startTime = System.currentTimeMillis();
        // A nonzero result returns without setting mEngineInited or destroying the engine, so the
        // next attempt reuses the created engine and reruns configuration and init.
        int initResult = mVoiceSpeechEngine.initEngine();
        if (initResult != 0) {
            String errMsg = "引擎初始化失败，错误码：" + initResult;
            Log.e(TAG, errMsg);
            // 回调：引擎初始化失败
            mCallback.onEngineError(errMsg, initResult);
            return;
        }

        // 设置监听器（必须绑定，用于接收回调）
        setEngineListener();
        mEngineInited = true;
        // The measured time covers initEngine and listener binding, and it is passed to
        // onInitSucceeded in milliseconds.
        long initCost = System.currentTimeMillis() - startTime;
        Log.i(TAG, "引擎初始化成功，耗时：" + initCost + "ms");
        // 回调：引擎初始化成功
        mCallback.onInitSucceeded(initCost);

        // 初始化成功后立即启动引擎
        startEngineInternal();
    }

    /**
     * 配置引擎初始化参数
     */
    private void configInitParams(boolean isCopy) {
        mVoiceSpeechEngine.setOptionString("engine_name", "tts");
        mVoiceSpeechEngine.setOptionInt("tts_work_mode", 1024);
        mVoiceSpeechEngine.setOptionString("debug_path", "");
        mVoiceSpeechEngine.setOptionString("log_level", "ERROR");
        mVoiceSpeechEngine.setOptionString("uid", "DEMO_USER");
        mVoiceSpeechEngine.setOptionString("device_id", "YOUR DEVICE ID");
        mVoiceSpeechEngine.setOptionBoolean("tts_enable_dump", false);
        mVoiceSpeechEngine.setOptionString("tts_audio_path", "");
        mVoiceSpeechEngine.setOptionBoolean("player_disable_reuse", false);
        mVoiceSpeechEngine.setOptionString("appid", "YOUR_APP_ID");
        mVoiceSpeechEngine.setOptionString("token", "Bearer;YOUR_ACCESS_TOKEN");
        mVoiceSpeechEngine.setOptionString("tts_address", "wss://openspeech.bytedance.com");
        mVoiceSpeechEngine.setOptionString("tts_uri", "/api/v1/tts/ws_binary");
        // 复刻音色与普通音色使用不同集群
        if (isCopy) {
            mVoiceSpeechEngine.setOptionString("tts_cluster", "volcano_mega");
        } else {
            mVoiceSpeechEngine.setOptionString("tts_cluster", "volcano_tts");
        }
        mVoiceSpeechEngine.setOptionInt("tts_compression_rate", 10);
    }

    /**
     * 配置引擎启动参数
     */
    private void configStartParams(boolean isCopy) {
        mVoiceSpeechEngine.setOptionString("tts_scenario", "normal");
        mVoiceSpeechEngine.setOptionString("tts_text", mConfig.ttsText);
        // Both branches take the voice type from the current config; they differ in the clone
        // flag, the cluster values and the online voice option.
        if (!isCopy) {
            mVoiceSpeechEngine.setOptionBoolean("tts_use_voiceclone", false);
            mVoiceSpeechEngine.setOptionString("tts_cluster", "volcano_tts");
            mVoiceSpeechEngine.setOptionString("tts_voice_online", "TTS ONLINE VOICE");
            mVoiceSpeechEngine.setOptionString("tts_voice_type_online", mConfig.ttsVoiceType);
        } else {
            mVoiceSpeechEngine.setOptionBoolean("tts_use_voiceclone", true);
            mVoiceSpeechEngine.setOptionString("tts_backend_cluster", "volcano_mega");
            mVoiceSpeechEngine.setOptionString("tts_cluster", "volcano_mega");
            mVoiceSpeechEngine.setOptionString("tts_voice_online", "other");
            mVoiceSpeechEngine.setOptionString("tts_voice_type_online", mConfig.ttsVoiceType);
            mVoiceSpeechEngine.setOptionBoolean("tts_use_voiceclone", true);
        }
    }

    /**
     * 启动引擎核心逻辑：获取焦点→停止旧请求→配置参数→启动合成
     */
    private void startEngineInternal() {
        // Focus is requested before anything is sent to the engine, so a refusal reports -2 and
        // leaves the engine untouched.
        if (!acquireAudioFocus()) {
            String permissionMsg = "获取音频焦点失败，无法播放";
            // 回调：启动失败（焦点问题）
            mCallback.onStartFailed(permissionMsg, -2);
            return;
        }

        // 停止前序请求
        int stopResult = mVoiceSpeechEngine.sendDirective(2001, "");
        // On failure the focus just acquired is given back before reporting, so it is not held
        // while nothing plays.
        if (stopResult != 0) {
            String errMsg = "停止前序请求失败，错误码：" + stopResult;
            Log.e(TAG, errMsg);
            mAudioManager.abandonAudioFocus(mAFChangeListener);
            mPlaybackAuthorized = false;
            // 回调：启动失败（前序请求停止失败）
            mCallback.onStartFailed(errMsg, stopResult);
            return;
        }

        // 配置启动参数并启动
        configStartParams(mConfig.isCopy);
        Log.i(TAG, "启动语音引擎，TTS文本：" + mConfig.ttsText);
        // A 0 result only means the directive was accepted; mEngineRunning becomes true later,
        // when event 1001 arrives.
        int startResult = mVoiceSpeechEngine.sendDirective(1000, "");
        if (startResult != 0) {
            String errMsg = "启动引擎失败，错误码：" + startResult;
            Log.e(TAG, errMsg);
            mAudioManager.abandonAudioFocus(mAFChangeListener);
            mPlaybackAuthorized = false;
            // 回调：启动失败（引擎启动失败）
            mCallback.onStartFailed(errMsg, startResult);
        }
    }

    /**
     * 获取音频焦点
     */
    private boolean acquireAudioFocus() {
        // Requests permanent music-stream focus with mAFChangeListener and yields true only when
        // the request is granted.
        mPlaybackAuthorized = mAudioManager.requestAudioFocus(
                mAFChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return mPlaybackAuthorized;
    }

    /**
     * 引擎监听器绑定
     */
    private void setEngineListener() {
        // 将引擎消息交给 onEngineEvent 处理
        mVoiceSpeechEngine.setListener(this::onEngineEvent);
    }

    /**
     * 处理引擎事件回调
     */
    private void onEngineEvent(int type, byte[] byteData, int intData) {
        // 将字节数组转换为字符串信息，用于回调传递给调用方
        String message = byteData != null ? new String(byteData) : "";

        // Audio event 1400 passes the raw bytes to the player, while every other type uses
        // byteData only through the decoded message, or an empty string when it is null.
        switch (type) {
            case 1001: // 引擎开始合成
                mEngineRunning = true;
                mStreamPlayer.Start();
                // 触发回调：引擎启动成功
                mCallback.onEngineStart(message);
                break;
            case 1002:  // 引擎停止合成
                mEngineRunning = false;
                // Feeding an empty final chunk ends the player's stream, and the player is waited
                // on before focus is released and the pause flag reset.
                mStreamPlayer.Feed(new byte[0], true);
                mStreamPlayer.WaitPlayerStop();
                mAudioManager.abandonAudioFocus(mAFChangeListener); // 释放焦点
                mPlaybackAuthorized = false;
                mPlayerPaused = false;
                // 触发回调：引擎停止
                mCallback.onEngineStop(message);
                break;
            case 1003: // 引擎发生错误
                mEngineRunning = false;
                // 触发回调：引擎错误（传递消息类型和信息）
                mCallback.onEngineError(message, type);
                break;
            case 1409: // 向播放器写入结束标记
                mStreamPlayer.Feed(new byte[0], true);
                break;
            case 1400: // 音频数据，送入播放器
                mStreamPlayer.Feed(byteData, false);
                break;
            case 1401: // 开始播放
                // 触发回调：开始播放
                mCallback.onStartPlaying(message);
                break;
            case 1402: // 播放完成（触发引擎停止）
                // stopEngine runs before onFinishPlaying, so the callback already sees
                // mEngineRunning as false.
                stopEngine();
                // 触发回调：播放完成
                mCallback.onFinishPlaying(message);
                break;
            case 1403:    // 合成开始
                mCallback.onSynthesisBegin(message);
                break;
            case 1404: // 合成结束
                mCallback.onSynthesisEnd(message);
                break;
            default:
                Log.e(TAG, "未知回调类型：" + type);
                break;
        }
    }

    // -------------------------- 播放控制核心方法 --------------------------

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        Log.i(TAG, "暂停播放");
        if (mStreamPlayer != null) {
            // Only the player is paused; the engine keeps synthesizing and its audio chunks keep
            // being fed to the player.
            mStreamPlayer.Pause();
        }
        mPlayerPaused = true;
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        Log.i(TAG, "恢复播放");
        if (mStreamPlayer != null) {
            mStreamPlayer.Resume();
        }
        mPlayerPaused = false;
    }

    /**
     * 停止引擎
     */
    public void stopEngine() {
        Log.i(TAG, "停止语音引擎");
        // The directive is sent only while a run is in progress and the engine exists, but the
        // player is stopped in every case and the running flag is cleared at once rather than on
        // event 1002.
        if (mEngineRunning && mVoiceSpeechEngine != null) {
            mVoiceSpeechEngine.sendDirective(1001, "");
        }
        if (mStreamPlayer != null) {
            mStreamPlayer.Stop();
        }
        mEngineRunning = false;
    }

    // -------------------------- 资源释放方法 --------------------------

    /**
     * 释放引擎资源（异步释放，避免阻塞主线程）
     */
    public void uninitEngine() {
        // Returns before teardown happens, since the work runs on a new thread.
        new Thread(new SpeechEngineTask(this, 0)).start();
    }

    /**
     * 线程中执行引擎资源释放逻辑：停止引擎→销毁实例→重置标记
     */
    private void doUninitEngine() {
        Log.i(TAG, "释放引擎资源");
        stopEngine(); // 先停止引擎

        if (mVoiceSpeechEngine != null) {
            mVoiceSpeechEngine.destroyEngine();
            // Clearing the reference makes the next initialization create a fresh engine through
            // SpeechEngineGenerator.
            mVoiceSpeechEngine = null;
        }

        // 重置状态，避免下次残留状态
        mEngineInited = false;
        mEngineRunning = false;
    }

    /**
     * 最终释放（清空单例实例，用于应用级退出）
     */
    public static void resetInstance() {
        if (instance != null) {
            instance.uninitEngine(); // 先释放引擎
            // The singleton is cleared right away while release continues on its own thread, so
            // the next getInstance builds a new manager with a new player.
            instance = null;
        }
    }

    public void setTtsVoiceType(String ttsVoiceType) {
        // Changes the current config object, so the value is lost if config(...) later installs
        // another one.
        this.mConfig.ttsVoiceType = ttsVoiceType;
    }

    public void setCurTtsText(String ttsText) {
        this.mConfig.ttsText = ttsText;
    }

    // 状态查询方法
    public boolean isEngineInited() {
        return mEngineInited;
    }

    public boolean isEngineRunning() {
        return mEngineRunning;
    }

    public boolean isPlayerPaused() {
        return mPlayerPaused;
    }

    /**
     * 开启播放（自动检测初始化状态，无需手动调用initVoiceEngine）
     *
     * @param isCopy 是否复刻
     */
    public void startEngine(boolean isCopy) {
        this.mConfig.isCopy = isCopy;
        start();
    }

    /**
     * 开启播放
     */
    public void start() {
        // Only the voice type is checked, and an empty text passes; a voice type set to null
        // throws NullPointerException here.
        if (mConfig.ttsVoiceType.isEmpty()) {
            String errMsg = "音色类型不能为空";
            mCallback.onStartFailed(errMsg, -1);
            return;
        }

        // 引擎已运行时，先停止再启动
        if (mEngineRunning) {
            // The previous run is stopped first so that the new start parameters replace the ones
            // still in use.
            stopEngine();
        }

        // 引擎未初始化时，自动初始化
        if (!mEngineInited) {
            // The first start goes to a background thread, while an already initialized engine is
            // started on the caller's thread, including the focus request and engine directives.
            initAndStartEngine();
        } else {
            // 引擎已初始化，直接启动
            startEngineInternal();
        }
    }
}
