package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.StoryAiMsgListAdapter
import com.ixvatra.moneu.data.Dialogue
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.databinding.ActivityStoryBinding
import com.ixvatra.moneu.utils.AudioControlHandoff
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.SpeechEngineManager
import com.ixvatra.moneu.utils.TtsPlaybackManager
import com.ixvatra.moneu.utils.WaitDialog
import app.media.EventBus

/**
 * 剧本页面
 */
class StoryActivity : BaseActivity() {

    /** Binding */
    private lateinit var binding: ActivityStoryBinding

    /** ExoPlayer */
    private lateinit var exoPlayer: ExoPlayer

    /** 剧情对话适配器 */
    private var aiMsgAdapter: StoryAiMsgListAdapter? = null

    /** 是否正在播放 */
    private var isPlaying = false

    /** 是否为下拉加载更早的对话 */
    private var isLoadMore = false

    /** 剧本对象ID */
    private var objId: String = ""

    /** 当前连接设备关联的商品 */
    private var runProduct: Product? = null

    private var version: Int = 0

    /** 来源页 */
    private var fromPage: Int = 0

    /** 当前正在进行的商品编号 */
    private var runtimeProductNo: String = ""

    /** 产品 */
    private lateinit var products: List<Product>

    /** 是否需要会员 */
    private var requiresMember: Boolean = false

    /** 聊天类型 */
    private var chatType: Int = 1

    /** 主线程 Handler */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 剧本名称 */
    private var name = ""

    /** 最后一条最新对话ID */
    private var lastDialogueNo = ""

    /** 最后一条旧对话ID */
    private var beforeNo = ""

    /** 是否正在对话 */
    private var isSpeaking = false

    /** 语音引擎管理器 */
    private var speechEngineManager: SpeechEngineManager? = null

    /** TTS音频播放管理器 */
    private var ttsPlaybackManager: TtsPlaybackManager? = null

    /**
     * True while the story is advancing; pause and the audio handoff set it back to false.
     */
    private var storyIng = false

    /**
     * Set when the user pauses the story and cleared when it is resumed.
     */
    private var isDialoguePaused = false

    /**
     * Dialogues fetched but not shown yet; when empty, resuming the story fetches more from
     * lastDialogueNo.
     */
    private val pendingRecords = mutableListOf<Dialogue>()

    /**
     * While true, the play/pause button is ignored.
     */
    private var storyEnding = false

    /** 是否正在加载对话列表，避免重复请求 */
    private var isLoadingDialogues = false

    /**
     * 初始化点击事件监听器
     */
    private fun initClickListeners() {
        binding.bleConnectHeaderView.headerRight.setOnClickListener(StoryClickListener(this, 0))

        // 返回
        binding.backBtn.setOnClickListener(StoryClickListener(this, 1))

        // 播放
        binding.storyStepBtn.setOnClickListener(StoryClickListener(this, 2))

        // 重新开始
        binding.restart.setOnClickListener(StoryClickListener(this, 3))

        // BLE连接监听
        GlobalBleStatusManager.getInstance().connectionStateLiveData.observe(
            this@StoryActivity,
            StoryPairingObserver(this)
        )

        // 监听BLE设备电量
        GlobalBleStatusManager.getInstance().batteryStateLiveData.observe(
            this@StoryActivity,
            StoryPairingBatteryObserver(this)
        )

        // 用户中心
        binding.userCenterBtn.setOnClickListener(StoryClickListener(this, 4))

        // 播放音频
        binding.volumeBtn.setOnClickListener(StoryClickListener(this, 5))

        // 刷新更多数据
        binding.swipeLayout.setOnRefreshListener(StoryListListener(this, 0))
    }

    /**
     * Each instance handles one button, chosen by action: 0 device search, 1 back, 2 play/pause, 3
     * reset, 4 story boards, 5 voice toggle, 6 audio player pause/resume. Other values do nothing.
     */
    private class StoryClickListener(private val activity: StoryActivity, private val action: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            when (action) {
                0 -> onSearchDeviceClick(activity, v)
                1 -> onBackClick(activity, v)
                2 -> onStoryControlClick(activity, v)
                3 -> onResetStoryClick(activity, v)
                4 -> onStoryBoardsClick(activity, v)
                5 -> activity.toggleVoicePlayback()
                6 -> onInitExoPlayerClick(activity, v)
            }
        }
        private fun onSearchDeviceClick(activity: StoryActivity, v: View) {
            activity.startActivity(Intent(activity, SearchDeviceListActivity::class.java))
        }
        private fun onBackClick(activity: StoryActivity, v: View) {
            activity.finish()
        }
        private fun onStoryControlClick(activity: StoryActivity, v: View) {
            // While the story is ending, the play/pause button does nothing.
            if (activity.storyEnding) return
            if (activity.storyIng) {
                activity.isDialoguePaused = true
                activity.storyIng = false
                activity.binding.storyStepBtn.text = activity.getString(R.string.story_continue_action)
                // Passing null drops every pending callback and message on this handler, so any
                // scheduled next dialogue step is cancelled, not only the current one.
                activity.mainHandler.removeCallbacksAndMessages(null)
                if (activity.isPlaying) activity.pauseAudioPlayback()
                // Role audio is stopped only when the speech engine exists and a line is being
                // spoken.
                if (activity.speechEngineManager != null && activity.isSpeaking) activity.stopRoleAudioPlayback(false)
                activity.pauseStoryDeviceCommands()
                activity.binding.restart.visibility = View.VISIBLE
                activity.configureStoryActionLayout(true)
            } else {
                if (!activity.ensureStoryCanRun()) return
                // When the handoff intercepts, the resume is abandoned and the story stays stopped
                // with the restart button shown; the block passed in leaves storyIng false and
                // pauses audio, speech and device commands.
                if (AudioControlHandoff.intercept(activity) { activity.storyIng = false; activity.binding.storyStepBtn.text = activity.getString(R.string.story_pause_action); if (activity.isPlaying) activity.pauseAudioPlayback(); if (activity.speechEngineManager != null && activity.isSpeaking) activity.stopRoleAudioPlayback(false); activity.pauseStoryDeviceCommands(); activity.binding.restart.visibility = View.VISIBLE; activity.configureStoryActionLayout(true) }) return
                // Both flags are set before loading or showing the next record, so the code
                // reached from here sees the story as running.
                activity.isDialoguePaused = false
                activity.storyIng = true
                activity.binding.storyStepBtn.text = activity.getString(R.string.story_pause_action)
                // A new fetch starts only when the queue is empty and no load is in flight; with
                // an empty queue but a load running, this goes to showNextPendingRecord rather
                // than sending a second request.
                if (activity.pendingRecords.isEmpty() && !activity.isLoadingDialogues) {
                    WaitDialog.show(activity, activity.getString(R.string.loading_story_text))
                    activity.loadStoryScriptList(false, activity.lastDialogueNo)
                } else {
                    activity.showNextPendingRecord()
                }
                activity.binding.inputView.visibility = View.VISIBLE
                activity.binding.restart.visibility = View.GONE
                activity.configureStoryActionLayout(false)
            }
        }
        private fun onResetStoryClick(activity: StoryActivity, v: View) {
            // Reset reloads with an empty dialogue number instead of lastDialogueNo, after the
            // user confirms in the bottom sheet.
            BottomSheetUtils.showBottomSheet(activity, activity.getString(R.string.reset_story_text), activity.getString(R.string.confirm_reset_story_text)) { activity.loadStoryScriptList(false, "", 1) }
        }
        private fun onStoryBoardsClick(activity: StoryActivity, v: View) {
            activity.loadStoryBoards(activity.objId)
        }
        /**
         * The pause/resume choice uses the old isPlaying value, and the flag flips only
         * afterwards; swapping these lines would invert the toggle.
         */
        private fun onInitExoPlayerClick(activity: StoryActivity, v: View) {
            if (activity.isPlaying) activity.pauseAudioPlayback() else activity.resumeAudioPlayback()
            activity.isPlaying = !activity.isPlaying
        }
    }

    private class StoryPairingObserver(private val activity: StoryActivity) : Observer<GlobalBleStatusManager.ConnectionState> {
        override fun onChanged(state: GlobalBleStatusManager.ConnectionState) {
            if (state.isConnected) {
                activity.binding.bleConnectHeaderView.headerRightIcon.visibility = View.GONE
                activity.binding.bleConnectHeaderView.ivProductIcon.visibility = View.VISIBLE
                Glide.with(activity).load(state.currentProduct?.avatarUrl).d().into(activity.binding.bleConnectHeaderView.ivProductIcon)
                activity.binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                activity.binding.bleConnectHeaderView.headerRightText.text = state.currentProduct?.productName
                activity.binding.bleConnectHeaderView.batteryProgressBar.visibility = View.VISIBLE
                // With no current product the number falls back to an empty string.
                activity.runtimeProductNo = state.currentProduct?.productNo ?: ""
                activity.runProduct = state.currentProduct
                activity.getSelectDevice(state.currentProduct.productNo)
            } else {
                // Losing the BLE connection also drops the device connection, hides the product
                // icon and resets the battery bar to 0.
                DeviceManager.getInstance(activity).disDeviceConnect()
                activity.binding.bleConnectHeaderView.ivProductIcon.visibility = View.GONE
                activity.binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                activity.binding.bleConnectHeaderView.headerRightText.setText(R.string.home_header_connecting_device_text)
                activity.binding.bleConnectHeaderView.headerRightIcon.visibility = View.VISIBLE
                activity.binding.bleConnectHeaderView.batteryProgressBar.visibility = View.GONE
                activity.binding.bleConnectHeaderView.batteryProgressBar.setProgress(0f)
            }
        }
    }

    private class StoryPairingBatteryObserver(private val activity: StoryActivity) : Observer<GlobalBleStatusManager.BatteryState> {
        override fun onChanged(info: GlobalBleStatusManager.BatteryState) {
            Log.d("BLE", "当前电量: " + info.batteryStr)
            activity.binding.bleConnectHeaderView.batteryProgressBar.setProgress(info.batteryPercent)
        }
    }

    private class StoryListListener(private val activity: StoryActivity, private val action: Int) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            when (action) {
                0 -> {
                    // With no adapter the count defaults to 1, which counts as "nothing to page
                    // from", so the spinner is stopped at once rather than left turning.
                    val snapSize = activity.aiMsgAdapter?.itemCount ?: 1
                    if (snapSize > 1) {
                        // Older history is paged backwards from beforeNo, the oldest dialogue
                        // number held; isLoadMore is set after the request is issued.
                        activity.loadStoryScriptList(true, activity.beforeNo, 40)
                        activity.isLoadMore = true
                    } else {
                        activity.binding.swipeLayout.isRefreshing = false
                    }
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Without extras, every field keeps its default: empty id and name, chatType 1, version 0,
        // fromPage 0, no membership needed.
        val bundle = intent.extras
        if (bundle != null) {
            objId = bundle.getString("objectId") ?: ""
            name = bundle.getString("name") ?: ""
            chatType = bundle.getInt("chatType", 1)
            version = bundle.getInt("version", 0)
            fromPage = bundle.getInt("fromPage", 0)
            requiresMember = bundle.getBoolean("requiresMember", false)
            // productNo is read from the extras only when fromPage is 1; otherwise
            // runtimeProductNo is filled in by the BLE connection observer.
            if (fromPage == 1) {
                runtimeProductNo = bundle.getString("productNo") ?: ""
            }
        }
        products = emptyList()
        // The manager gets the activity's lifecycleScope, which is cancelled when the activity is
        // destroyed.
        ttsPlaybackManager = TtsPlaybackManager(lifecycleScope)
        initSpeechEngine()
    }

    /**
     * 初始化事件总线
     */
    private fun initEventBus() {
        // Registration is skipped if this activity is already registered, so repeated calls never
        // register it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 初始化 ExoPlayer（纯音频播放，不显示视频）
     */
    private fun initExoPlayer() {
        // exoPlayer is lateinit and is assigned only here, so nothing may use it before
        // initMediaComponents has run.
        exoPlayer = ExoPlayer.Builder(this).build()

        binding.yinpingStopBtn.setOnClickListener(StoryClickListener(this, 6))

        exoPlayer.addListener(object : Player.Listener {

            @Deprecated("Deprecated in Java")
            override fun onCues(cues: MutableList<Cue>) {
            }

            @Deprecated("Deprecated in Java")
            override fun onPositionDiscontinuity(i: Int) {
            }

            override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
            }

            override fun onAudioSessionIdChanged(i: Int) {
            }

            override fun onAvailableCommandsChanged(commands: Player.Commands) {
            }

            override fun onCues(cueGroup: CueGroup) {
            }

            override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
            }

            override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
            }

            override fun onEvents(player: Player, events: Player.Events) {
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
            }

            @Deprecated("Deprecated in Java")
            override fun onLoadingChanged(isLoading: Boolean) {
            }

            override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            }

            override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            }

            override fun onMetadata(metadata: Metadata) {
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Only the end of a track is acted on; the other state changes are ignored.
                if (playbackState == Player.STATE_ENDED) handleAudioPlaybackEnd()
            }

            override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
            }

            // A playback error resets the player state and tells the user to retry; playback is
            // not restarted automatically.
            override fun onPlayerError(error: PlaybackException) {
                Log.e("StoryActivity", "音频播放错误：${error.message}")
                resetPlayerState()
                CustomToast.show(this@StoryActivity, getString(R.string.audio_playback_failed_please_retry_text))
            }

            override fun onPlayerErrorChanged(error: PlaybackException?) {
            }

            @Deprecated("Deprecated in Java")
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
            }

            override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {
            }

            override fun onRenderedFirstFrame() {
            }


            override fun onRepeatModeChanged(repeatMode: Int) {
            }

            override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
            }

            override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            }

            override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
            }

            override fun onSurfaceSizeChanged(width: Int, height: Int) {
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            }

            override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
            }

            override fun onTracksChanged(tracks: Tracks) {
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
            }

            override fun onVolumeChanged(volume: Float) {
            }
        })
    }

    /**
     * 初始化语音 & 视频管理器
     */
    private fun initMediaComponents() {
        // initExoPlayer must run before any code that touches exoPlayer or the yinpingStopBtn
        // listener.
        initCallTime()
        initExoPlayer()
        initScenePlayer()
    }

}
